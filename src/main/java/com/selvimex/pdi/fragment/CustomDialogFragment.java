/*
 * Dialog fragment that shows a title and a message in R.layout.fragment_dialog; the constructors
 * store the texts and onCreateView applies them. showCustomDialog builds a new instance from a
 * string resource with an empty title and shows it under the tag "fragment_custom".
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.pdi.R;

public class CustomDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;

    public CustomDialogFragment(String titleString, String messageString) {
        this.mTitle = titleString;
        this.mMessage = messageString;
    }

    /**
     * Resolves the message text at once, so the activity must be non-null; the title is left
     * empty.
     */
    public CustomDialogFragment(Activity activity, int stringID) {
        String messageString = activity.getString(stringID);

        this.mTitle = "" ;
        this.mMessage = messageString;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; both
     * texts stay null here.
     */
    public CustomDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container);

        getDialog().setTitle(mTitle);

        TextView messageView = (TextView) view.findViewById(R.id.dialogMessage);

        messageView.setText(mMessage);

        return view;
    }

    /**
     * Uses this instance's fragment manager, which exists only while this fragment is attached.
     * Any failure is printed and swallowed, and no dialog appears.
     */
    public void showCustomDialog(Activity activity, int stringID) {
        try {
            FragmentManager fm = getFragmentManager();
            CustomDialogFragment customDialogFragment = new CustomDialogFragment(activity, stringID);
            customDialogFragment.show(fm, "fragment_custom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
