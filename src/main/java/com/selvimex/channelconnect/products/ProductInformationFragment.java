/*
 * Shows one product's model, name, type, brand and category, read from the product held by
 * ProductDetailsActivity. onCreateView binds the five text views and fills them, and
 * setUserVisibleHint fills them again when the fragment becomes visible. A field is written only
 * when its value is non-null, and name, brand and category each take the first entry of their
 * localized list.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.product.Product;

public class ProductInformationFragment extends Fragment {

    TextView txtModelVal;
    TextView txtProductNameVal;
    TextView txtProductTypeVal;
    TextView txtBrandtVal;
    TextView txtCategoryVal;

    /**
     * Nothing sets this to true, so the check in setUserVisibleHint passes on every visible hint.
     */
    private boolean isLoadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_info_fragment, container, false);
        initView(view);
        // initView must run first, because setData writes into the fields it assigns.
        setData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // isVisible is false until the view is attached, so hints that arrive earlier do nothing.
        // onCreateView covers the first fill.
        if (this.isVisible()) {
            if (isFragmentVisible_ && !isLoadedOnce) {
                setData();
                isLoadedOnce = false;
            }
        }
    }

    public void initView(View view) {
        txtModelVal = (TextView) view.findViewById(R.id.txtModelVal);
        txtProductNameVal = (TextView) view.findViewById(R.id.txtProductNameVal);
        txtProductTypeVal = (TextView) view.findViewById(R.id.txtProductTypeVal);
        txtBrandtVal = (TextView) view.findViewById(R.id.txtBrandtVal);
        txtCategoryVal = (TextView) view.findViewById(R.id.txtCategoryVal);

    }

    public void setData() {
        try {
            // A null getInstance() throws here and is caught below, leaving the views as inflated.
            if (ProductDetailsActivity.getInstance().getProductObj() != null) {
                Product prodObj = ProductDetailsActivity.getInstance().getProductObj();

                // A null value leaves that view's text as it was, including text from an earlier
                // fill.
                if (prodObj.getModel() != null) {
                    txtModelVal.setText(prodObj.getModel());
                }

                if (prodObj.getProductType() != null) {
                    txtProductTypeVal.setText(prodObj.getProductType());
                }

                // Only the first localized entry is used, whatever language the other entries
                // hold.
                if (prodObj.getProductIntl() != null && prodObj.getProductIntl().size() > 0) {
                    if (prodObj.getProductIntl().get(0).getName() != null) {
                        txtProductNameVal.setText(prodObj.getProductIntl().get(0).getName());
                    }
                }

                if (prodObj.getBrand() != null && prodObj.getBrand().getIntls() != null && prodObj.getBrand().getIntls().size() > 0 && prodObj.getBrand().getIntls().get(0) != null) {
                    if (prodObj.getBrand().getIntls().get(0).getName() != null) {
                        txtBrandtVal.setText(prodObj.getBrand().getIntls().get(0).getName());
                    }
                }

                if (prodObj.getProductCategory() != null && prodObj.getProductCategory().getIntls() != null && prodObj.getProductCategory().getIntls().size() > 0 && prodObj.getProductCategory().getIntls().get(0) != null) {
                    if (prodObj.getProductCategory().getIntls().get(0).getName() != null) {
                        txtCategoryVal.setText(prodObj.getProductCategory().getIntls().get(0).getName());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops filling at that point, so fields after the failing one keep
            // their earlier text.
            e.printStackTrace();
        }
    }
}
