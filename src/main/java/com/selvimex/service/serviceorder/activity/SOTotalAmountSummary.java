/*
 * Shows a service order's amount summary and lets the user change discount, tax and deposit while
 * the total is recalculated as they type. onCreate reads the order as JSON from the shared
 * MZDataController, fills the fields from it, caches the part, labor and other amounts once, and
 * then attaches text watchers to the discount percentage, tax percentage and deposit fields. Each
 * watcher reads the other adjustment fields and recomputes part + labor + other + tax − deposit −
 * discount through sumOfValues, shown with two decimals. Leaving by back key or close button
 * writes the field texts into the order, stores it as JSON again, sets RESULT_OK and finishes.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SOTotalAmountSummary extends AppCompatActivity {

    /**
     * Caption views; setBranding pairs each one with the value field it labels when applying
     * styles.
     */
    TextView total_part_amt,total_labor_amt,total_other_amt,header_discount,header_tax,deposit,total_amt;

    /**
     * Editable amount fields; their texts are both the input to the recalculation and, on exit,
     * the strings saved into the order.
     */
    EditText total_part_amt_value,total_labor_amt_value,total_other_amt_value,discount_percentage,discount_value,tax_percentage,tax_value
            , deposit_value, total_amt_value;

    /**
     * Written into the order for any field left empty when the screen closes.
     */
    final String DEFAULTAMTVALUE = "0.00";
    ServiceEntity serviceOrderDomain;

    Button btnClose;
    TextView txtTitle;
    Typeface typeFace;

    /**
     * Part, labor and other totals, read from their fields once in onCreate after the existing
     * values are shown; later edits to those three fields do not change them, so every
     * recalculation uses these cached numbers.
     */
    double tpa = 0d, tla = 0d, toa = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme call comes before setContentView so the layout is inflated after it.
        setAppTheme();
        setContentView(R.layout.activity_sototal_amount_summary);
        // Loaded before setUpActionBar, which applies this typeface to the close button; loading
        // it later would hand that call null.
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
        setUpActionBar();
        // initializeViews must run before setBranding, which styles the views it looks up.
        initializeViews();
        setBranding();

        try {
            if (MZDataController.getInstance() != null) {
                if (MZDataController.getInstance().getServiceOrderDomain() != null) {
                    try {
                        // A parse failure is only printed, leaving serviceOrderDomain null;
                        // displayExistingValues then leaves the fields as laid out and
                        // assignAndUpdateSODomain saves nothing.
                        serviceOrderDomain = new Gson().fromJson(MZDataController.getInstance().getServiceOrderDomain(), ServiceEntity.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs before any watcher is attached, so filling the fields here does not trigger a
        // recalculation and the stored total is shown as saved.
        displayExistingValues();



        btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Routes the close button through onBackPressed so
                                            // both exits save the order the same way.
                                            onBackPressed();
                                        }
                                    }
        );

        if (total_part_amt_value != null && total_part_amt_value.getText() != null
                && !total_part_amt_value.getText().toString().trim().isEmpty()) {
            // Empty or unparseable text leaves the cached amount at 0.
            tpa = getDouble(total_part_amt_value.getText().toString().trim());
        }

        if (total_labor_amt_value != null && total_labor_amt_value.getText() != null
                && !total_labor_amt_value.getText().toString().trim().isEmpty()) {
            tla = getDouble(total_labor_amt_value.getText().toString().trim());
        }

        if (total_other_amt_value != null && total_other_amt_value.getText() != null
                && !total_other_amt_value.getText().toString().trim().isEmpty()) {
            toa = getDouble(total_other_amt_value.getText().toString().trim());
        }

        /*discount percentage textview actions to
        enter discount percentage to calculate discount value based on the part and labor amounts*/
        discount_percentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Tax and deposit are taken from their fields as currently shown; a deposit of "."
                // counts as 0 rather than failing to parse.
                double tax_val = 0d, depos_val = 0d;

                if (tax_value != null && tax_value.getText() != null
                        && !tax_value.getText().toString().trim().isEmpty()) {
                    tax_val = getDouble(tax_value.getText().toString().trim());
                }

                if (deposit_value != null && deposit_value.getText() != null
                        && !deposit_value.getText().toString().trim().isEmpty() && !deposit_value.getText().toString().trim().equalsIgnoreCase(".")) {
                    depos_val = getDouble(deposit_value.getText().toString().trim());
                }

                if(s != null && !s.toString().trim().isEmpty()) {
                    // The discount applies to parts and labor only; sumOfValues with just values
                    // subtracts nothing. Example: part 100, labor 50, 10% gives 150 × 10 / 100 =
                    // 15.
                    double disc_val = getPercentage(getDouble(s.toString().trim()),sumOfValues(tpa, tla));

                    discount_value.setText(getFormattedDoubleValue(disc_val));
                    // The discount goes in as a string and is parsed back inside sumOfValues.
                    // Example: part 100, labor 50, other 10, tax 8, deposit 20, discount 15 gives
                    // 168 − 20 − 15 = 133.00.
                    total_amt_value.setText(getFormattedDoubleValue(sumOfValues(depos_val,""+disc_val,tpa, tla, toa, tax_val)));
                }
                else {
                    // With the percentage cleared the total ignores any discount, though the
                    // discount value field keeps its last text, which is what gets saved on exit.
                    total_amt_value.setText(getFormattedDoubleValue(sumOfValues(depos_val,"0",tpa, tla, toa, tax_val)));
                }
            }
        });

        /*tax percentage textview actions to
        enter tax percentage to calculate tax value based on the part, labor and other amounts*/
        tax_percentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The discount is read from the discount value field, so it reflects whatever the
                // discount watcher last wrote or the stored value.
                double disc_val = 0d, depos_val = 0d;

                if (discount_value != null && discount_value.getText() != null
                        && !discount_value.getText().toString().trim().isEmpty()) {
                    disc_val = getDouble(discount_value.getText().toString().trim());
                }

                if (deposit_value != null && deposit_value.getText() != null
                        && !deposit_value.getText().toString().trim().isEmpty() && !deposit_value.getText().toString().trim().equalsIgnoreCase(".")) {
                    depos_val = getDouble(deposit_value.getText().toString().trim());
                }

                if(s != null && !s.toString().trim().isEmpty()) {
                    // Tax is charged on part, labor and other together. Example: 100 + 50 + 10 =
                    // 160 at 5% gives 8.00.
                    double tax_val = getPercentage(getDouble(s.toString().trim()),
                            sumOfValues(tpa, tla, toa));

                    tax_value.setText(getFormattedDoubleValue(tax_val));

                    total_amt_value.setText(getFormattedDoubleValue(sumOfValues(depos_val,""+disc_val,tpa, tla, toa, tax_val)));
                }
                else {
                    // An empty tax percentage drops tax from the total, while the tax value field
                    // keeps its previous text.
                    total_amt_value.setText(getFormattedDoubleValue(sumOfValues(depos_val,""+disc_val,tpa, tla, toa, 0)));
                }

            }
        });

        /*Deposit textview actions to
        enter deposit value and calculate total value*/
        deposit_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Discount and tax come from their value fields, not from the percentages, so this
                // watcher never recomputes them.
                double disc_val = 0d, tax_val = 0d;
                double depos_val = 0d;

                if (discount_value != null && discount_value.getText() != null
                        && !discount_value.getText().toString().trim().isEmpty()) {
                    disc_val = getDouble(discount_value.getText().toString().trim());
                }

                if (tax_value != null && tax_value.getText() != null
                        && !tax_value.getText().toString().trim().isEmpty()) {
                    tax_val = getDouble(tax_value.getText().toString().trim());
                }

                // Both branches give the same total; for empty text or a lone "." the deposit
                // stays 0, so the total is the sum without any deposit.
                if(s != null && !s.toString().trim().isEmpty() && !s.toString().trim().equalsIgnoreCase(".")) {
                    depos_val = getDouble(s.toString().trim());

                    total_amt_value.setText(getFormattedDoubleValue(sumOfValues(depos_val,""+disc_val,tpa, tla, toa, tax_val)));
                }
                else {
                    total_amt_value.setText(getFormattedDoubleValue(sumOfValues(depos_val,""+disc_val,tpa, tla, toa, tax_val)));
                }
            }
        });

    }

    /**
     * Example: getPercentage(5, 160) returns 160 × 5 / 100 = 8.0.
     */
    private double getPercentage(double percentage, double value) {
        return value * percentage / 100;
    }

    private double sumOfValues(double... values) {
        // Passing deposit 0 and a null discount makes this a plain sum of the given values.
        return sumOfValues(0d, null, values);
    }

    /**
     * Adds all values, then subtracts the deposit and, when it is non-empty and not just ".", the
     * parsed discount. Example: values 100, 50, 10, 8 with deposit 20 and discount "15" give 168 −
     * 20 − 15 = 133.
     */
    private double sumOfValues(double depositValue, String discountValue, double... values) {
        double sum = 0d;
        try {
            for (double d : values) {
                sum += d;
            }
            sum -= depositValue;

            if (discountValue != null && !discountValue.trim().isEmpty() && !discountValue.trim().equalsIgnoreCase(".")) {
                // getDouble returns 0 for text it cannot parse, so a bad discount string leaves
                // the sum unchanged rather than throwing.
                sum -= getDouble(discountValue);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("CC#SOTotalAmountSummary", " ex in sumOfValues values : " + values);
        }
        return sum;
    }

    private String getFormattedDoubleValue(double value) {
        String strNumber = null;
        try {
            // US symbols force "." as the decimal separator whatever the device locale, so
            // getDouble can parse the text back later; the "0.00" pattern always gives two
            // decimals and no grouping, e.g. 1234.5 becomes "1234.50".
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            strNumber = df.format(value);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("CC#SOTotalAmountSummary", " ex in getFormattedDoubleValue value : " + value);
        }
        // Returns null only if formatting threw; setText then receives null.
        return strNumber;
    }
    private double getDouble(String value) {
        try {
            // Empty text and a lone "." are treated as 0 up front, since the user may have typed
            // only the decimal point so far.
            if(value != null && !value.toString().trim().isEmpty() && !value.toString().trim().equalsIgnoreCase(".")) {
                Double deposit_double_value = Double.parseDouble(value.toString().trim());
                return deposit_double_value;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            Log.d("CC#SOTotalAmountSummary", " ex in getDouble value : " + value);
        }
        return 0d;
    }

    /**
     * method used to set the branding for all the texts/views on this screen
     */
    private void setBranding() {
        // Each value field is styled together with its caption, then given 5 pixels of left
        // padding.
        MZStyleUtils.loadTitleValueStyle(total_part_amt_value, total_part_amt, typeFace, null);
        total_part_amt_value.setPadding(5, 0, 0, 0);

        MZStyleUtils.loadTitleValueStyle(total_labor_amt_value, total_labor_amt, typeFace, null);
        total_labor_amt_value.setPadding(5, 0, 0, 0);

        MZStyleUtils.loadTitleValueStyle(total_other_amt_value, total_other_amt, typeFace, null);
        total_other_amt_value.setPadding(5, 0, 0, 0);

        MZStyleUtils.loadTitleValueStyle(discount_percentage, header_discount, typeFace, null);
        discount_percentage.setPadding(5, 0, 0, 0);

        MZStyleUtils.loadTitleValueStyle(tax_percentage, header_tax, typeFace, null);
        tax_percentage.setPadding(5, 0, 0, 0);

        MZStyleUtils.loadTitleValueStyle(deposit_value, deposit, typeFace, null);
        deposit_value.setPadding(5, 0, 0, 0);

        MZStyleUtils.loadTitleValueStyle(total_amt_value, total_amt, typeFace, null);
        total_amt_value.setPadding(5, 0, 0, 0);

    }

    private void assignAndUpdateSODomain() {
        try {
            // Without a total amount block nothing is written back and the shared JSON is left as
            // it was.
            if(serviceOrderDomain != null && serviceOrderDomain.getTotalAmount() != null) {
                if (discount_percentage.getText() != null && !discount_percentage.getText().toString().trim().isEmpty()) {
                    serviceOrderDomain.getTotalAmount().setDiscountPercentage(discount_percentage.getText().toString().trim());
                } else {
                    serviceOrderDomain.getTotalAmount().setDiscountPercentage(DEFAULTAMTVALUE);
                }

                if (discount_value.getText() != null && !discount_value.getText().toString().trim().isEmpty()) {
                    serviceOrderDomain.getTotalAmount().setDiscountAmount(discount_value.getText().toString().trim());
                } else {
                    serviceOrderDomain.getTotalAmount().setDiscountAmount(DEFAULTAMTVALUE);
                }

                if (tax_percentage.getText() != null && !tax_percentage.getText().toString().trim().isEmpty()) {
                    // The tax percentage is stored as the adjusted percentage.
                    serviceOrderDomain.getTotalAmount().setAdjustedPercentage(tax_percentage.getText().toString().trim());
                } else {
                    serviceOrderDomain.getTotalAmount().setAdjustedPercentage(DEFAULTAMTVALUE);
                }

                if (tax_value.getText() != null && !tax_value.getText().toString().trim().isEmpty()) {
                    serviceOrderDomain.getTotalAmount().setTaxAmount(tax_value.getText().toString().trim());
                } else {
                    serviceOrderDomain.getTotalAmount().setTaxAmount(DEFAULTAMTVALUE);
                }

                if (deposit_value.getText() != null && !deposit_value.getText().toString().trim().isEmpty()) {
                    // The deposit is stored as the actual amount.
                    serviceOrderDomain.getTotalAmount().setActualAmount(deposit_value.getText().toString().trim());
                } else {
                    serviceOrderDomain.getTotalAmount().setActualAmount(DEFAULTAMTVALUE);
                }

                if (total_amt_value.getText() != null && !total_amt_value.getText().toString().trim().isEmpty()) {
                    serviceOrderDomain.getTotalAmount().setTotalAmount(total_amt_value.getText().toString().trim());
                } else {
                    serviceOrderDomain.getTotalAmount().setTotalAmount(DEFAULTAMTVALUE);
                }

                // Re-serialises the whole order so the screen that started this one reads the
                // edited values from MZDataController.
                MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(serviceOrderDomain));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // In finally, so the screen always closes with RESULT_OK, including when the order was
            // missing or saving threw.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; the save method's finish() is what closes the
        // activity.
        assignAndUpdateSODomain();
    }
    /**
     * set up action bar buttons actions
     */
    private void setUpActionBar() {
        // Uses the framework ActionBar with a custom layout holding the close button and title.
        ActionBar actionBar = this.getActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.so_account_summary_actionbar_layout);

        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.so_btnCloseIcon);

        btnClose.setTypeface(typeFace);

        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.so_titleTxt);
        txtTitle.setText("Account Summary");

        // Custom view display is enabled only after the view is set and its children looked up.
        actionBar.setDisplayShowCustomEnabled(true);

        //Branding Color Based on the branding name
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        // Branding colours are applied after the custom view exists, since they target its
        // background, button and title.
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
    }



    /**
     * This method is used to initialize the views in activity
     */
    private void initializeViews() {
        total_part_amt = (TextView) findViewById(R.id.total_part_amt);
        total_labor_amt = (TextView) findViewById(R.id.total_labor_amt);
        total_other_amt = (TextView) findViewById(R.id.total_other_amt);
        header_discount = (TextView) findViewById(R.id.header_discount);
        header_tax = (TextView) findViewById(R.id.header_tax);
        deposit = (TextView) findViewById(R.id.deposit);
        total_amt = (TextView) findViewById(R.id.total_amt);

        total_part_amt_value = (EditText) findViewById(R.id.total_part_amt_value);
        total_labor_amt_value = (EditText) findViewById(R.id.total_labor_amt_value);
        total_other_amt_value = (EditText) findViewById(R.id.total_other_amt_value);
        discount_percentage = (EditText) findViewById(R.id.discount_percentage);
        discount_value = (EditText) findViewById(R.id.discount_value);
        tax_percentage = (EditText) findViewById(R.id.tax_percentage);
        tax_value = (EditText) findViewById(R.id.tax_value);
        deposit_value = (EditText) findViewById(R.id.deposit_value);
        total_amt_value = (EditText) findViewById(R.id.total_amt_value);

    }

    /**
     * Method to display existing value in views
     */
    private void displayExistingValues() {
        if (serviceOrderDomain != null) {
            // Each field falls back to "0.00" when its amount group or value is missing, so the
            // cached sums start at 0 rather than empty.
            total_part_amt_value.setText(serviceOrderDomain.getPartAmount() != null && serviceOrderDomain.getPartAmount().getTotalAmount() != null ?
                    serviceOrderDomain.getPartAmount().getTotalAmount() : "0.00");

            total_labor_amt_value.setText(serviceOrderDomain.getLaborAmount() != null && serviceOrderDomain.getLaborAmount().getTotalAmount() != null ?
                    serviceOrderDomain.getLaborAmount().getTotalAmount() : "0.00");

            total_other_amt_value.setText(serviceOrderDomain.getOtherAmount() != null && serviceOrderDomain.getOtherAmount().getTotalAmount() != null ?
                    serviceOrderDomain.getOtherAmount().getTotalAmount() : "0.00");

            // The adjustment and total fields are filled only when the order has a total amount
            // block; otherwise they keep their layout text.
            if(serviceOrderDomain.getTotalAmount() != null) {
                discount_percentage.setText(serviceOrderDomain.getTotalAmount().getDiscountPercentage() != null ?
                        serviceOrderDomain.getTotalAmount().getDiscountPercentage() : "0.00");

                discount_value.setText(serviceOrderDomain.getTotalAmount().getDiscountAmount() != null ?
                        serviceOrderDomain.getTotalAmount().getDiscountAmount() : "0.00");

                tax_percentage.setText(serviceOrderDomain.getTotalAmount().getAdjustedPercentage() != null ?
                        serviceOrderDomain.getTotalAmount().getAdjustedPercentage() : "0.00");

                tax_value.setText(serviceOrderDomain.getTotalAmount().getTaxAmount() != null ?
                        serviceOrderDomain.getTotalAmount().getTaxAmount() : "0.00");

                deposit_value.setText(serviceOrderDomain.getTotalAmount().getActualAmount() != null ?
                        serviceOrderDomain.getTotalAmount().getActualAmount() : "0.00");

                total_amt_value.setText(serviceOrderDomain.getTotalAmount().getTotalAmount() != null ?
                        serviceOrderDomain.getTotalAmount().getTotalAmount() : "0.00");
            }
        }
    }

    private void setAppTheme() {
        // Applies the blue action bar theme through the branding helper.
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }
}
