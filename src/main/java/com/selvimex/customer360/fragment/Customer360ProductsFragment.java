/*
 * Shows the product serial list held by Customer360ViewActivity, with arrows that step to the
 * previous or next Customer360 screen. onCreateView loads the arrow font, looks up the views,
 * wires the arrows and the activity's back-arrow glyph, and binds a CustomerProductsListAdapter
 * only when the activity's product list is non-null; no data is requested here.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.adapter.CustomerProductsListAdapter;
import com.selvimex.customer360.common.CustomerContactListAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;

public class Customer360ProductsFragment extends Fragment {
    private TextView leftArrow, rightArrow, screenCount;
    private CustomerContactListAdapter adapter;
    ListView products_list;
    BusinessEntity businessEntityObj;
    Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.customer360_products, container, false);

        // Must be loaded before initializeViews, which applies it to both arrows.
        typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(),"fonts/ccmize.ttf");
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();

        initializeViews(view);
        setupSectionHeader();
        setupActionBar();

        // A null product list leaves the list view with no adapter, so it shows nothing.
        if(Customer360ViewActivity.getInstance().getProductSerialList()!=null) {
            CustomerProductsListAdapter adapter = new CustomerProductsListAdapter(Customer360ViewActivity.getInstance(),
                    Customer360ViewActivity.getInstance().getProductSerialList());
            // This local adapter is the one bound to the list; the field of the same name is not
            // assigned.
            products_list.setAdapter(adapter);
        }

        displayLocaleLabels(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the count view to the activity on every resume, not only when the view is created.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }

    private void setupActionBar() {
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
    }

    private void setupSectionHeader() {

        // Both arrows delegate to the activity, which decides which screen comes before or after
        // this one.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
    }

    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.cust_products_left_arrow);
        rightArrow = (TextView) view.findViewById(R.id.cust_products_right_arrow);
        screenCount = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        products_list = (ListView) view.findViewById(R.id.products_list);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
    }

    private void displayLocaleLabels(View view){
    }
}
