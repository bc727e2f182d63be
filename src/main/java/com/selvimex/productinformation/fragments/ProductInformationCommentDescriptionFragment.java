/*
 * Shows one comment's date, text and author, taken from the fragment's argument bundle, and puts
 * the bundle's "Id" into the activity's action bar record id field. While it is shown, it hides
 * the activity's spinner and title, turns title taps into no-ops and empties the options menu. It
 * also loads the registration and serial from the activity, and then replaces the registration
 * with a Gson-decoded one when the arguments carry "PROD_REG_OBJ".
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

public class ProductInformationCommentDescriptionFragment extends Fragment {

    TextView commentDate, commentDesc, commentByUser;
    private ProductRegistration productRegistration;
    private ProductSerial productSerial;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public ProductInformationCommentDescriptionFragment() {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing on every preparation removes all items, including any added by the activity, so
        // no menu actions appear while this fragment is shown.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_info_view_commetnt_description, container, false);
        initializeViews(view);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        ProductInformationViewActivity.layout_spinner.setVisibility(View.GONE);
        ProductInformationViewActivity.text_up_spinner_img.setVisibility(View.GONE);
        // An empty listener replaces whatever the shared title layout did before, so taps on it do
        // nothing here.
        ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ProductInformationViewActivity.text_actionbar_title.setVisibility(View.GONE);
        // Depends only on the arguments, so it can run before the registration is loaded below.
        displayDescription();

        setHasOptionsMenu(true);

        // Failures here are ignored silently, leaving either field null.
        try {
            productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
            productSerial = ProductInformationViewActivity.getInstance().getProductSerialObj();
        } catch (Exception e) {


        }
        try {

            // Null arguments or malformed JSON throw, and the exception is swallowed, keeping the
            // registration taken from the activity.
            if (getArguments().containsKey("PROD_REG_OBJ")) {
                Gson gson = new Gson();
                String productRegistrationStr = getArguments().getString("PROD_REG_OBJ");
                productRegistration = gson.fromJson(productRegistrationStr, ProductRegistration.class);
            }

        } catch (Exception e) {
            //Ignore
        }
        return view;
    }

    private void displayDescription() {

        // A null bundle throws here and is caught, leaving the layout text. A missing key gives a
        // null string, which a TextView shows as empty text.
        try {
            Bundle bundle = getArguments();
            ProductInformationViewActivity.text_actionbar_Record_id.setText(bundle.getString("Id"));
            commentDate.setText(bundle.getString("commentDate"));
            commentDesc.setText(bundle.getString("commentDesc"));
            commentByUser.setText(bundle.getString("commentBy"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initializeViews(View view) {
        commentDate = (TextView) view.findViewById(R.id.txt_commentDate);
        commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
        commentByUser = (TextView) view.findViewById(R.id.pi_comment_by);
    }

}
