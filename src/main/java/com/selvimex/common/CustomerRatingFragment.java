/*
 * Abstract fragment that builds a customer feedback screen from the user_feedback_dialog layout.
 * The screen has a heading, employee id and name fields, a star rating bar, a signature image and
 * a save button. It loads an icon font from the app assets for the close icon and the signature
 * edit control. Tapping the signature edit starts MZSignatureActivity for a result. Each change to
 * the rating bar is copied into starRating.
 */
package com.selvimex.common;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;

public abstract class CustomerRatingFragment extends Fragment{

    private LinearLayout ll_employeeDetails;
    private ImageView imgSignature;
    private Typeface typeFace;
    /**
     * Last value reported by the rating bar; 0 until the user changes it.
     */
    private float starRating;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_feedback_dialog, container, false);

        // The icon font is loaded from the assets each time the view is built, so getActivity()
        // must already be attached here.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        TextView btn_dialogCloseIcon_fb = (TextView) view.findViewById(R.id.dialogCloseIcon_user_fb);
        btn_dialogCloseIcon_fb.setTypeface(typeFace);
        // The close icon shows a glyph string from resources, which depends on the icon font set
        // just above.
        btn_dialogCloseIcon_fb.setText(getResources().getString(R.string.icon_back_arrow_title));
        btn_dialogCloseIcon_fb.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

            }
        });



        TextView txt_Heading= (TextView) view.findViewById(R.id.txtHeading_user_fb);

        TextView txt_SignEdit= (TextView) view.findViewById(R.id.txt_sign_edit_user_fb);
        txt_SignEdit.setTypeface(typeFace);

        EditText edt_employeeId= (EditText) view.findViewById(R.id.et_employeeId_value_user_fb);
        EditText edt_employeeName= (EditText) view.findViewById(R.id.et_employeeName_value_user_fb);

        ll_employeeDetails= (LinearLayout) view.findViewById(R.id.ll_employeeDetails);

        RatingBar rt_rating= (RatingBar) view.findViewById(R.id.rt_rating_user_fb);

        Button btn_save= (Button) view.findViewById(R.id.btn_save_user_fb);

        imgSignature= (ImageView) view.findViewById(R.id.iv_sign_label_user_fb);

        txt_Heading.setText("Thank You");

        txt_SignEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        MZSignatureActivity.class);
                // The signature result comes back to onActivityResult under request code 2017,
                // which tells it apart from other results.
                startActivityForResult(intent, 2017);
            }
        });

        rt_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // v is the new rating; the from-user flag b is not checked, so changes made in
                // code are stored too.
                starRating =v;
            }
        });

        String employeeId=edt_employeeId.getText().toString();
        String employeeName=edt_employeeName.getText().toString();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return view;
    }


}
