/*
 * Hosts the live-support stream screens and decides which stream fragment to show first. onCreate
 * applies the theme, loads video_stream.properties, builds the custom action bar and starts a
 * background DNS lookup of the stream host. When the lookup finishes, initializeStream copies the
 * properties into the shared StreamConfig and reads the intent extras. It then opens a publish or
 * subscribe fragment directly, asks whether to record, or shows stream-name entry. A static
 * reference lets fragments and dialogs reach the current activity, and every screen change goes
 * through moveToFragment.
 */
package com.selvimex.livesupport.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.fragments.ConferenceFragment;
import com.selvimex.livesupport.fragments.PublishStreamFragment;
import com.selvimex.livesupport.fragments.SetStreamNameFragment;
import com.selvimex.livesupport.fragments.SubscribeStreamFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

public class LiveSupportActivity extends Activity {

    public TextView text_back_arrow_img;
    public Typeface typeFace = null;
    private Properties properties;
    private Handler ipHandler;
    private boolean isFromActivity;
    private int IP_RETRIEV_SUCCESS = 1;
    private int IP_RETRIEV_FAILURE = 0;

    /**
     * Points to the most recently created instance. It is null until the first onCreate runs.
     */
    private static LiveSupportActivity activityInstance;
    public TextView text_actionbar_title;

    public static LiveSupportActivity getInstance() {
        return activityInstance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the properties load on the next lines, because that call passes
        // getInstance() as its context.
        activityInstance = LiveSupportActivity.this;
        // The theme has to be applied before setContentView inflates the layout, or it won't take
        // effect on it.
        setAppTheme();
        setContentView(R.layout.activity_live_support);
        properties = CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.this.getInstance(), "video_stream.properties");
        // The font is created before createActionBar, which applies it to the back-arrow glyph.
        typeFace = Typeface.createFromAsset(LiveSupportActivity.this.getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        // Runs after createActionBar because it dereferences the title and arrow views created
        // there.
        applyBranding();

        // Resolve the stream host to an IP address before setting up the stream
        new convertDNSTask().execute(properties.getProperty("stream.host.url"));
    }

    /**
     * Called only from the lookup task's onPostExecute, on the main thread. hostURL is either the
     * resolved address or the unresolved host name.
     */
    private void initializeStream(String hostURL) {

        // The shared config is filled first so the fragment chosen below finds the host, port and
        // media settings already set.
        setStreamConfig(hostURL);
        Bundle bundle;
        String StreamName;
        bundle = getIntent().getExtras();
          // Missing extras fall back to false for booleans and null for strings. With no extras at
          // all, the publishing flag keeps the shared StreamConfig's earlier value, and the
          // regular flow below decides on that value.
          if (getIntent().getExtras() != null) {
            StreamConfig.getInstance().setLoginIdAsstreamName(getIntent().getExtras().getBoolean("LOGIN_ID_AS_STREAM_NAME"));
            StreamConfig.getInstance().setStreamName(getIntent().getExtras().getString("STREAM_NAME"));
            StreamConfig.getInstance().setPublishing(getIntent().getExtras().getBoolean("IS_PUBLISHING"));
            StreamConfig.getInstance().calledFromHandler = getIntent().getExtras().getBoolean("IS_CALLED_FROM_HANDLER");

            // A VIDEO_STREAM_NAME extra selects the direct path. It replaces the STREAM_NAME value
            // set above and passes the whole bundle on as fragment arguments.
            if (bundle.containsKey("VIDEO_STREAM_NAME")) {

            StreamName = bundle.getString("VIDEO_STREAM_NAME");
            isFromActivity = bundle.getBoolean("IS_FROM_ACTIVITY");

            String streamType = bundle.getString("VIDEO_STREAM_TYPE");

                StreamConfig.getInstance().setStreamName(StreamName);

                // The comparison ignores case, so "BROADCAST" publishes. Any other value,
                // including a missing type (null), subscribes.
                if (streamType != null && streamType.equalsIgnoreCase("Broadcast")) {
                    PublishStreamFragment publishStreamFragment = new PublishStreamFragment();
                    publishStreamFragment.setArguments(bundle);
                    LiveSupportActivity.getInstance().moveToFragment(publishStreamFragment);
                } else {
                    SubscribeStreamFragment subscribeStreamFragment = new SubscribeStreamFragment();
                    subscribeStreamFragment.setArguments(bundle);
                    LiveSupportActivity.getInstance().moveToFragment(subscribeStreamFragment);
                }

            // Skips the regular flow, so neither the record dialog nor name entry appears on this
            // path.
            return;
          }
        }


        //regular flow
        if (StreamConfig.getInstance().isPublishing()) {
            // A publishing session first asks about recording. Otherwise the session is marked as
            // subscribing and the user picks a stream name.
            showRecordConfirmation();
        } else {
            StreamConfig.getInstance().setSubscribing(true);
            SetStreamNameFragment setStreamNameFragment = new SetStreamNameFragment();
            moveToFragment(setStreamNameFragment);
        }

    }


    /**
     * Integer.parseInt(null) throws NumberFormatException and Float.parseFloat(null) throws
     * NullPointerException, so the port, size, bitrate and buffer keys must be present.
     * Boolean.parseBoolean is case-insensitive and returns false for null, so "TRUE" enables a
     * flag while "yes" or a missing key disables it.
     */
    private void setStreamConfig(String hostURL) {
        StreamConfig.getInstance().setStreamHost(hostURL);
        StreamConfig.getInstance().setStreamContext(properties.getProperty("stream.context"));
        StreamConfig.getInstance().setStreamPort(Integer.parseInt(properties.getProperty("stream.port")));

        StreamConfig.getInstance().setStreamBufferTime(Float.parseFloat(properties.getProperty("stream.bufferTime")));
        StreamConfig.getInstance().setStreamIsVideoOn(Boolean.parseBoolean(properties.getProperty("stream.video_on")));
        StreamConfig.getInstance().setStreamIsAudioOn(Boolean.parseBoolean(properties.getProperty("stream.audio_on")));
        StreamConfig.getInstance().setStreamCameraWidth(Integer.parseInt(properties.getProperty("stream.camera_width")));
        StreamConfig.getInstance().setStreamCameraHeight(Integer.parseInt(properties.getProperty("stream.camera_height")));

        StreamConfig.getInstance().setStreamBitrate(Integer.parseInt(properties.getProperty("stream.bitrate")));
        StreamConfig.getInstance().setStreamSubscribeBufferTime(Float.parseFloat(properties.getProperty("stream.subscribeBufferTime")));

        StreamConfig.getInstance().setChatEnabled(Boolean.parseBoolean(properties.getProperty("isChatEnabled")));
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(LiveSupportActivity.this, com.selvimex.livesupport.R.style.LiveActionBarTheme);
    }

    /**
     * Replaces the default title with a custom view. The back arrow is a text glyph drawn in the
     * loaded font, and tapping it finishes the activity directly, without the flag resets that
     * onBackPressed performs.
     */
    private ActionBar createActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        android.view.LayoutInflater mInflater = android.view.LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.livesupport_actionbar_custom, null);
        this.text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
        this.text_actionbar_title.setTypeface(null, Typeface.BOLD);
        this.text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
        this.text_back_arrow_img.setText(com.selvimex.livesupport.R.string.arrow_left8);
        this.text_back_arrow_img.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(LiveSupportActivity.this,text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(LiveSupportActivity.this,text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(LiveSupportActivity.this,customViewActionBar);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        this.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveSupportActivity.this.finish();
            }
        });
        return actionBar;
    }

    private void applyBranding() {
        // This feature flag overrides the branding colours set in createActionBar, forcing the
        // title and arrow to black.
        if(AccessControlManager.getInstance().isFeatureIncluded(LiveSupportActivity.this, "FEATURE_AGCO_CLIENT"))
        {
            this.text_actionbar_title.setTextColor(Color.BLACK);
            this.text_back_arrow_img.setTextColor(Color.BLACK);
        }
    }

    /**
     * Every fragment change is placed in the content_frame_live_support container. Any exception
     * is printed and swallowed, so a failed change leaves the current screen showing.
     */
    public void moveToFragment(Fragment nextFrag) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_live_support, getFragmentManager(), transaction, nextFrag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Both session flags are cleared on every Back press, whichever branch runs next.
        StreamConfig.getInstance().setSubscribing(false);
        StreamConfig.getInstance().setPublishing(false);

        // Fragments are looked up by tags equal to their fully qualified class names. A visible
        // publish screen opened from a handler, or a visible stream-name screen, closes the
        // activity. Otherwise the default Back behaviour runs.
        if ((getFragmentManager().findFragmentByTag("com.selvimex.livesupport.fragments.PublishStreamFragment") != null
                && getFragmentManager().findFragmentByTag("com.selvimex.livesupport.fragments.PublishStreamFragment").isVisible()
                && StreamConfig.getInstance().calledFromHandler) || (getFragmentManager().findFragmentByTag("com.selvimex.livesupport.fragments.SetStreamNameFragment") != null
                && getFragmentManager().findFragmentByTag("com.selvimex.livesupport.fragments.SetStreamNameFragment").isVisible())) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void showRecordConfirmation() {
        // The dialog can't be dismissed by Back or by an outside touch, so the user has to choose.
        // Both buttons build the same target and differ only in the isRecording argument.
        final AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(LiveSupportActivity.getInstance(),"Record Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Would you like to record this video call?");

        final Bundle bundle = new Bundle();
        final PublishStreamFragment publishStreamFragment = new PublishStreamFragment();
        final ConferenceFragment twoWayStreamFragment = new ConferenceFragment();

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    bundle.putBoolean("isRecording", true);
                    // When live video conference is included, the two-way ConferenceFragment is
                    // shown instead of the one-way publish fragment.
                    if(AccessControlManager.getInstance().isFeatureIncluded(LiveSupportActivity.this, "FEATURE_LIVE_VIDEO_CONFERENCE"))
                    {
                        twoWayStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(twoWayStreamFragment);
                    } else {
                        publishStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(publishStreamFragment);
                    }
                } finally {
                    // In finally, so the dialog closes even if the feature check or navigation
                    // throws.
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    bundle.putBoolean("isRecording", false);
                    if(AccessControlManager.getInstance().isFeatureIncluded(LiveSupportActivity.this, "FEATURE_LIVE_VIDEO_CONFERENCE"))
                    {
                        twoWayStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(twoWayStreamFragment);
                    } else {
                        publishStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(publishStreamFragment);
                    }
                } finally {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so portrait is forced again after returning to the screen.
        if(AccessControlManager.getInstance().isFeatureIncluded(LiveSupportActivity.this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Resolves the host off the main thread, since Android forbids network access there. Its
     * result feeds initializeStream.
     */
    public class convertDNSTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... hostName) {
            InetAddress address = null;
            try {
                address = InetAddress.getByName(hostName[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // Fall back to the unresolved host name
                return hostName[0];
            }
            // Returns the textual form of the first address found for the name.
            return address.getHostAddress();
        }

        /**
         * Runs on the main thread, so it can touch fragments and dialogs safely.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A screen left or turned while the lookup ran goes no further: the turned screen's
            // own lookup sets it up.
            if (!isFinishing() && !isDestroyed())
                initializeStream(result);
        }
    }
}
