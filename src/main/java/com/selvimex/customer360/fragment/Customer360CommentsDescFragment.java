/*
 * Shows one comment's date line and text inside CustomerDetailsActivity. It reads the
 * "commentDate" and "commentDesc" strings from the fragment arguments. Customer360CommentsFragment
 * puts those keys into the extras it sends when it opens that activity.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;

public class Customer360CommentsDescFragment extends Fragment {

    TextView commentDate, commentDesc;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.comment_desc_layout, container, false);

        // The activity's back-arrow TextView gets its glyph, and a click on it finishes the whole
        // activity rather than popping this fragment.
        CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
        CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                CustomerDetailsActivity.getInstance().finish();
            }
        });
        this.initializeViews(view);
        this.displayDescription();

        return view;
    }


    private void displayDescription() {
        try {
            Bundle arguments = getArguments();
            // Without arguments both TextViews keep their layout text; a missing key sets them to
            // null.
            if (arguments != null) {
                this.commentDate.setText(arguments.getString("commentDate"));
                this.commentDesc.setText(arguments.getString("commentDesc"));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void initializeViews(final View view) {
        this.commentDate = (TextView) view.findViewById(R.id.txt_commentDate);
        this.commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
    }

}
