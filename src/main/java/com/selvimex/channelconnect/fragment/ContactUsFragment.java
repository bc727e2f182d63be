/*
 * As soon as its view is created, opens a chooser for a send-to email intent prefilled with
 * recipient, subject and body from string resources, and shows a toast if no app can handle it.
 * When the result for request code 1 comes back, it calls the activity's back handling to leave
 * this screen. The inflated layout is returned unchanged.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvimex.Constants;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;

public class ContactUsFragment extends Fragment implements Constants{
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = null;
        
        // The cast requires the help_view root to be a RelativeLayout, or inflation throws
        // ClassCastException here.
        v = (RelativeLayout)inflater.inflate(R.layout.help_view , container, false);
        
        composeMail();
        
        return v;
    }
    
    /**
     * ACTION_SENDTO with "mailto:" data limits the chooser to apps that handle mailto. Strings
     * come from the ChannelConnectActivity singleton's resources, not from this fragment's
     * activity.
     */
    private void composeMail(){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        
        String[] recipients={ChannelConnectActivity.getInstance().getResources().getString(R.string.contactUs_emailId)};
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, ChannelConnectActivity.getInstance().getResources().getString(R.string.contactUs_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, ChannelConnectActivity.getInstance().getResources().getString(R.string.contactUs_email_msg));
        
        intent.setData(Uri.parse("mailto:"));
        Intent chooser = Intent.createChooser(intent, ChannelConnectActivity.getInstance().getResources().getString(R.string.contactUs_send_mail_title));
        
        try {
        	  
            // Request code 1 must match the check in onActivityResult, or the screen stays open
            // after mailing.
            startActivityForResult(chooser, 1);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No e-mail apps to perform this Action", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Leave this screen once the mail app returns
        if (requestCode == 1) {
            getActivity().onBackPressed();
        }
    }
    
    /**
     * Focus is required for key events. The activity finishes on back-key release only, and other
     * keys pass through.
     */
    public void addBackKeyListener(View view){
    	view.setFocusableInTouchMode(true);
    	view.requestFocus();
    	view.setOnKeyListener( new View.OnKeyListener() {
    	    @Override
    	    public boolean onKey( View v, int keyCode, KeyEvent event ) {
    	               if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ){
	    	            		getActivity().finish();
    	                        return true;
    	               }
    	            return false;
    	    }
    	});
    }
}
