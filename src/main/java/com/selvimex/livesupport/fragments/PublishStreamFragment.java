/*
 * Publishes the device's camera and microphone as an RTSP stream and adds chat, server-side
 * recording control, camera swapping and playback of audio streams that other parties announce.
 * onCreateView reads the fragment arguments into the StreamConfig singleton and picks the stream
 * name, then calls startPublishingStream, which opens the front camera, attaches it and the
 * microphone, and starts publishing with this fragment as the connection listener. When streaming
 * starts, onConnectionEvent creates a shared object about two seconds later and enables the chat
 * send button. When streaming stops, closes or disconnects, every subscribed audio stream and the
 * publish stream are stopped and the activity finishes. camOrientation is shared state: each
 * camera-open method rewrites it, and the swap and rotation code read it afterwards.
 */
package com.selvimex.livesupport.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5SharedObject;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.event.R5ConnectionEvent;
import com.veldano.streaming.event.R5ConnectionListener;
import com.veldano.streaming.media.R5AudioController;
import com.veldano.streaming.source.R5Camera;
import com.veldano.streaming.source.R5Microphone;
import com.veldano.streaming.view.R5VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own publish stream's connection events and serves as the client object for the
 * shared object and for each audio subscriber stream.
 */
public class PublishStreamFragment extends Fragment implements R5ConnectionListener
{

    /**
     * Local preview surface that the publish stream is attached to, so the user sees what is being
     * sent.
     */
    protected R5VideoView preview;
    private ImageView call_hangup;
    private RelativeLayout rl_hangup;
    private RelativeLayout rl_chat;
    private ImageView iv_send_msg;
    private EditText et_message;
    private ListView chatList;
    private ArrayList<String> chatMsgs;
    private ArrayAdapter chatAdapter;
    private ToggleButton chatToggle;
    private Button recordVideo;
    /**
     * Camera opened in startPublishingStream. stopPublishing and onDestroy release it and set it
     * to null, so the second of those two finds null and does not release it again.
     */
    protected Camera cam;
    /**
     * Background thread started on START_STREAMING that waits, then creates the shared object.
     */
    private Thread callThread;
    private ImageView camera_swap;
    /**
     * Outgoing stream, created in startPublishingStream and null before that, which is why
     * stopPublishing and onConnectionEvent check it for null.
     */
    protected R5Stream publish;
    public TextView text_back_arrow_img;
    /**
     * Name used to publish, to start and stop recording, for the shared object and for the saved
     * attachment. It stays null on the login-id path when no user session exists.
     */
    private String streamName;
    /**
     * Created two seconds after START_STREAMING on a worker thread, and null before then, so
     * sendMessage can only use it after that point.
     */
    R5SharedObject sObject;
    /**
     * Degrees in 0 to 359: the sensor orientation of the last opened camera plus or minus the
     * display rotation, rewritten by each camera-open call.
     */
    protected int camOrientation;
    /**
     * Facing of the camera in use. swapCamera flips it only when the camera on the other side
     * actually opens.
     */
    private int currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Read from the "isRecording" argument and chooses between the Record and Live types when
     * publishing.
     */
    private boolean isRecording = false;
    /**
     * Set to true by the first start or stop recording response of any status. From then on,
     * handleRecordButton and doStreamInfoCheck leave the button's visibility alone.
     */
    private boolean isRecordSelected = false;
    private boolean isFromActivity = false; // used for to identify whether the streaming is from activity page or support request
    /**
     * Audio subscriber streams keyed by their announced stream name. Stopping them does not remove
     * their entries.
     */
    private HashMap<String,R5Stream> streamHashMap=new HashMap();
    private int thisUser;
    /**
     * Server-reported recording state, taken from the "is_recording" field in doStreamInfoCheck.
     */
    private boolean isRecordingState=false; // true for recording started

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeping the screen on stops the device from sleeping in the middle of a broadcast.
        View view=inflater.inflate(R.layout.publish_fragment,container,false);
        view.setKeepScreenOn(true);
        preview=(R5VideoView)view.findViewById(R.id.videoPreview);
        call_hangup=(ImageView)view.findViewById(R.id.stream_hangup);
        camera_swap=(ImageView) view.findViewById(R.id.switch_camera);
        rl_hangup = (RelativeLayout) view.findViewById(R.id.hangup_camera);
        rl_chat = (RelativeLayout) view.findViewById(R.id.ll_chat);
        iv_send_msg = (ImageView) view.findViewById(R.id.send_msg);
        et_message = (EditText) view.findViewById(R.id.et_message);
        chatList = (ListView) view.findViewById(R.id.pub_chat_list);
        recordVideo = (Button) view.findViewById(R.id.pub_record_btn);
        chatToggle = (ToggleButton) view.findViewById(R.id.pub_chat_toggle);
        recordVideo.setBackground(getRecordButtonDrawable(false));
        chatMsgs = new ArrayList<>();
        chatAdapter = new ArrayAdapter(getActivity(),R.layout.list_item,chatMsgs);
        chatList.setAdapter(chatAdapter);
        // A stream name passed in the arguments goes into the StreamConfig singleton, so the
        // name-selection step below and doStreamInfoCheck read it from there.
        Bundle bundleFromActivity = getArguments();
        if(bundleFromActivity != null && bundleFromActivity.containsKey("VIDEO_STREAM_NAME")) {
            String StreamName = bundleFromActivity.getString("VIDEO_STREAM_NAME");
            isFromActivity = bundleFromActivity.getBoolean("IS_FROM_ACTIVITY");
            StreamConfig.getInstance().setStreamName(StreamName);
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")) {
        }
        camera_swap.setVisibility(View.VISIBLE);
        isRecording = getArguments().getBoolean("isRecording");

        // The configured name is used unless config asks for a login-based name and the call did
        // not come from the activity page. In that case a login "a.b@c" becomes "a__b__c", and at
        // millis 123 the name is "a__b__c_123", unique for each session.
        if(!StreamConfig.getInstance().isLoginIdAsstreamName() || isFromActivity) {
            streamName = StreamConfig.getInstance().getStreamName();
        } else {
            // check for login
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            if (userSessionInfo != null) {
                streamName = getFormattedString(userSessionInfo.getLoginId());
                streamName = streamName + "_" + System.currentTimeMillis();
            }
        }

        // With chat off, the chat row, toggle and list are hidden, and the hangup row is pinned to
        // the parent bottom to take the space the chat row used.
        if (!StreamConfig.getInstance().isChatEnabled()) {
            rl_chat.setVisibility(View.GONE);
            chatToggle.setVisibility(View.GONE);
            chatList.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    rl_hangup.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_hangup.setLayoutParams(layoutParams);
        }

        // The tag "pause" is set only after a successful start of recording, so it means recording
        // is active. Any other tag, including none, starts recording. A stop from this button
        // passes false, so the stream is not saved to the activity feed.
        recordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag().toString().equalsIgnoreCase("pause"))
                    stopRecordingVideo(false); // boolean metntion as not to save in activity feed
                else
                    startRecordingVideo();
            }
        });
        // A failure while setting up the stream is caught so the view is still returned and the
        // user gets a toast instead of a crash.
        try
        {
            startPublishingStream();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Unable to start the stream", Toast.LENGTH_SHORT).show();
        }
        // Hangup stops the camera and stream and finishes the activity through stopPublishing.
        call_hangup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                stopPublishing();
            }
        });
        // Errors during a camera swap are only printed. The stream keeps running with whatever
        // source it has.
        camera_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                swapCamera();
                }catch (Exception ex){ex.printStackTrace();}
            }
        });

        // The toggle only shows or hides the message list. Messages keep being added either way.
        chatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    chatList.setVisibility(View.VISIBLE);
                else
                    chatList.setVisibility(View.GONE);
            }
        });
        // The title sits in the custom action bar view of the running LiveSupportActivity
        // instance, not in this fragment's layout.
        TextView text_actionbar_title = (TextView) LiveSupportActivity.getInstance().getActionBar().getCustomView().findViewById(R.id.text_new_reg_actionbar_title);

        if (getArguments() != null && getArguments().get("title") != null)
            text_actionbar_title.setText(getArguments().get("title").toString());


        // The back arrow behaves like hangup, so leaving the screen always goes through
        // stopPublishing.
        TextView text_back_arrow_img = (TextView) LiveSupportActivity.getInstance().getActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPublishing();

            }
        });

        return view;
    }

    /**
     * Shows the record button when the server says recording is off and hides it when recording is
     * on, but only until the user has pressed record once.
     */
    private void handleRecordButton() {
        if (!isRecordSelected) {
            if (!isRecordingState) {
                recordVideo.setVisibility(View.VISIBLE);
            } else {
                recordVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks through AccessControlManager whether the user holds the "Activity_Save" role.
     */
    private boolean isRoleExists() {
        //Adding the roles into an array
        String[] saveFn = new String[]{
                "Activity_Save"
        };
        return AccessControlManager.getInstance().isUserRoleExist(getActivity(), Arrays.asList(saveFn));
    }

    /**
     * Red background while recording, green otherwise. Both are built by MZSelector with the same
     * other arguments.
     */
    private Drawable getRecordButtonDrawable(boolean state) {
        if (state) {
            return MZSelector.getInstance().getBackgroundToView(20, Color.RED, 5);
        } else
            return MZSelector.getInstance().getBackgroundToView(20, getActivity().getResources().getColor(R.color.holo_green_light), 5);
    }

    /**
     * Asks the server, through EntityActivityHandler, to stop recording streamName. On SUCCESS it
     * resets the button to its start state, and when closeActivity is true it also saves the
     * stream to the activity feed. Any other response leaves the button unchanged and shows
     * nothing.
     */
    private void stopRecordingVideo(final boolean closeActivity) {
        Bundle bundle =new Bundle();
        bundle.putString("VIDEO_STREAM_NAME",streamName);
        EntityActivityHandler.getInstance().stopVideoRecordingStreams(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage_of_completion) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // This is set before the status check, so even a failed response ends the
                // server-driven button visibility.
                isRecordSelected = true;
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (closeActivity)
                        saveStreamToActivity();
                    recordVideo.setText("Start Recording");
                    recordVideo.setTag("record");
                    recordVideo.setBackground(getRecordButtonDrawable(false));
                    Toast.makeText(getActivity(), "Recording Stopped", Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }

    /**
     * Mirrors stopRecordingVideo. On SUCCESS the button turns red and its tag becomes "pause",
     * which makes the next click call stopRecordingVideo.
     */
    private void startRecordingVideo()
    {
        Bundle bundle =new Bundle();
        bundle.putString("VIDEO_STREAM_NAME",streamName);
        EntityActivityHandler.getInstance().startRecordingVideoStreams(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage_of_completion) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                isRecordSelected = true;
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    recordVideo.setText("Stop Recording");
                    recordVideo.setTag("pause");
                    recordVideo.setBackground(getRecordButtonDrawable(true));
                    Toast.makeText(getActivity(), "Recording ...", Toast.LENGTH_SHORT).show();
                }
            }
        },false);
    }
    /**
     * The current camera is stopped and released before the other one is opened, because a camera
     * that is still held cannot be opened again. The open call also recomputes camOrientation for
     * the new sensor.
     */
    private void swapCamera()
    {
        int rotateAngle = 0;
        R5Camera publishCam=(R5Camera)publish.getVideoSource();
        publishCam.getCamera().stopPreview();
        publishCam.getCamera().release();
        Camera newCam = null;
        // The front camera gets an extra 180 degrees on the preview. For example, a front sensor
        // at 270 with display rotation 0 gives (270+180)%360=90, while a back sensor at 90 stays
        // at 90. The R5Camera gets camOrientation without the extra angle.
        if (currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            newCam=openBackFacingCameraGingerbread();
            rotateAngle = 0;
            if (newCam!=null)
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            newCam=openFrontFacingCameraGingerbread();
            rotateAngle = 180;
            if (newCam!=null)
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if (newCam != null) {
            newCam.setDisplayOrientation((camOrientation+rotateAngle)%360);
            publishCam.setCamera(newCam);
            publishCam.setOrientation(camOrientation);
            newCam.startPreview();
        }
    }
    /**
     * Reopens the camera with the same facing so that camOrientation is worked out again for the
     * new display rotation. It does nothing when the stream has no video source.
     */
    private void handleCameraRotation(Configuration newConfig)
    {
        Camera newCam = null;
        int rotateAngle = 0;
        R5Camera publishCam=(R5Camera)publish.getVideoSource();
        if (publishCam == null)
            return;
        publishCam.getCamera().stopPreview();
        publishCam.getCamera().release();
        if (currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            newCam=openFrontFacingCameraGingerbread();
            rotateAngle = 180;
        } else {
            newCam=openBackFacingCameraGingerbread();
            rotateAngle = 0;
        }
        // In landscape, the front camera gets another 180 degrees. For example, a sensor at 270
        // with ROTATION_90 gives camOrientation 0, and rotateAngle 360 then gives a display
        // orientation of 0.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotateAngle += 180;
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && currentCamMode == Camera.CameraInfo.CAMERA_FACING_BACK) {
        }
        if (newCam != null) {
            newCam.setDisplayOrientation((camOrientation+rotateAngle)%360);
            publishCam.setCamera(newCam);
            publishCam.setOrientation(camOrientation);
            newCam.startPreview();
        }

    }

    /**
     * Builds the RTSP connection from the host, port, context and buffer time in StreamConfig,
     * attaches the sources that are enabled, and starts publishing under streamName.
     */
    protected void startPublishingStream()
    {
        // prepare configuration
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,StreamConfig.getInstance().getStreamHost(),StreamConfig.getInstance().getStreamPort(),StreamConfig.getInstance().getStreamContext(), StreamConfig.getInstance().getStreamBufferTime().floatValue());
        config.setLicenseKey("YOUR-VELDANO-LICENSE-KEY");
        String baseUrl = CommonUtilities.getInstance().getBaseURL(getActivity());
        if(baseUrl != null) {
            String[] temp = baseUrl.split("//");
            if(temp != null && temp.length > 1){
                baseUrl = temp[1];
            }
        }
        String loginId = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if(userSessionInfo != null && userSessionInfo.getId() != null){
            loginId = userSessionInfo.getId();
        }
        // Extra parameters go to the server only when both the host and the user id are known. The
        // publish side adds saveActivity=Y, which the audio subscriber's parameters in
        // startSubscribeAudioStream leave out.
        if(baseUrl != null && loginId != null)
            config.setParameters("host="+baseUrl+";userId="+loginId+";saveActivity=Y");
        // publish stream
        R5Connection connection = new R5Connection(config);
        publish = new R5Stream(connection);
        publish.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

        R5Camera camera = null;
        if(StreamConfig.getInstance().isStreamIsVideoOn())
        {
            cam=openFrontFacingCameraGingerbread();
            // cam comes from the front-camera search. If no front camera opens, cam is null and
            // this line throws, which ends the method. onCreateView prints that exception and shows
            // a toast, and the view is still returned.
            cam.setDisplayOrientation((camOrientation + 180) % 360);
            DisplayMetrics metrics=new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels=metrics.heightPixels;
            int widthPixels=metrics.widthPixels;

            // The encoder size and bitrate come from StreamConfig. The stream orientation is
            // camOrientation without the 180 degrees added to the local preview.
            camera = new R5Camera(cam,StreamConfig.getInstance().getStreamCameraWidth(), StreamConfig.getInstance().getStreamCameraHeight());
            camera.setBitrate(StreamConfig.getInstance().getStreamBitrate());
            camera.setOrientation(camOrientation);
        }

        // The microphone is attached only when audio is turned on. A stream can therefore carry
        // video only, audio only, or both.
        if(StreamConfig.getInstance().isStreamIsAudioOn())
        {
            R5Microphone mic = new R5Microphone();
            publish.attachMic(mic);
        }


        // The preview is bound to the stream before the sources are attached and before publish is
        // called.
        preview.attachStream(publish);
        if(StreamConfig.getInstance().isStreamIsVideoOn())
            publish.attachCamera(camera);




        // set recording mode, by default, the stream is published in real-time (live)
        // other options include record and append (see R5Stream.RecordType)
        publish.publish(streamName, isRecording?R5Stream.RecordType.Record:R5Stream.RecordType.Live);
        // Connection events for this stream then arrive in onConnectionEvent.
        publish.setListener(this);
        // The preview is started last, after the camera has been given to the stream.
        if(StreamConfig.getInstance().isStreamIsVideoOn())
            cam.startPreview();
    }

    private void stopPublishing()
    {
        try
        {
            // The camera is released only if a video source was attached. The stream is stopped
            // in either case and the activity finishes.
            if(publish != null &&publish.getVideoSource()!=null) {

                // The camera taken from the stream's video source is stopped and released, and
                // then the cam field is released and cleared as well.
                Camera c=((R5Camera)publish.getVideoSource()).getCamera();
                c.stopPreview();
                c.release();
                if(cam!=null)
                {
                    cam.release();
                    cam=null;
                }
            }
            if(publish != null)
                publish.stop();
            getActivity().finish();
            // An exception at any earlier step skips the rest, including finishing the activity
            // and clearing this flag.
            StreamConfig.getInstance().setPublishing(false);
        }
        catch (Exception ex){ex.printStackTrace();
        }
    }

    /**
     * Posts a "Video" entity activity, built from the entity fields in the arguments, with one
     * attachment for the recorded stream. On SUCCESS the activity finishes. Otherwise a toast
     * reports the failure.
     */
    private void saveStreamToActivity() {
        String entityCode = "", entityId = "", entityStatus = "", entityType = "";
        if (getArguments() != null) {
            entityCode = getArguments().getString("entityCode");
            entityId = getArguments().getString("entityId");
            entityType = getArguments().getString("entityType");
            entityStatus = getArguments().getString("entityStatus");
            // When no entity id is given, the entity code is used in its place.
            if (entityId == null || entityId.isEmpty()) {
                entityId = entityCode;
            }
        }
            if(streamName!=null)
            {
                AsyncTaskListener listner = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int i) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                getActivity().finish();
                        } else
                            Toast.makeText(getActivity(), "Upload Failed...", Toast.LENGTH_SHORT).show();
                    }
                };
                List<EntityAttachment> attachmentsList = new ArrayList<>();
                EntityAttachment attachment = new EntityAttachment();
                // A stream "a__b_123" is saved as name "a__b_123" with url "a__b_123.flv".
                attachment.setUrl(streamName + ".flv");
                attachment.setName(streamName);
                attachmentsList.add(attachment);
                Bundle bundle = new Bundle();
                EntityActivity entAct = new EntityActivity();
                entAct.setEntityCode(entityCode);
                entAct.setEntityType(entityType);
                // The id is parsed with Long.valueOf, so it must hold a decimal number.
                if (entityId != null && !entityId.isEmpty()) {
                    entAct.setEntityId(Long.valueOf(entityId));
                }
                entAct.setType("Video");
                entAct.setEntityStatus(entityStatus);
                entAct.setAttachments(attachmentsList);
                // The server receives the activity as Gson JSON under the "postString" key.
                bundle.putString("postString", new Gson().toJson(entAct));
                EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);
            }


    }

    // Gets the front-facing camera object
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected Camera openFrontFacingCameraGingerbread()
    {
        // Goes through the camera indexes in order and returns the first front camera that opens.
        // A RuntimeException from open is printed and the search goes on. With no cameras, or none
        // that open, it returns null. On success, camOrientation is set to the sensor angle plus
        // the display rotation.
        Camera cam = null;
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ )
        {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                try {
                    cam = Camera.open( camIdx );
                    camOrientation = cameraInfo.orientation;
                    applyDeviceRotation();
                    return cam;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        return cam;
    }

    // Gets the back-facing camera object
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected Camera openBackFacingCameraGingerbread()
    {
        // Same search for back-facing cameras, but the display rotation is applied with its
        // inverse mapping.
        Camera cam = null;
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        System.out.println("Number of cameras: " + cameraCount);
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ )
        {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
            {
                try {
                    cam = Camera.open( camIdx );
                    camOrientation = cameraInfo.orientation;
                    applyInverseDeviceRotation();
                    return cam;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return cam;
    }

    /**
     * Asks the server for the state of the stream named in StreamConfig, which may differ from
     * streamName when a login-based name is in use. The path is items[0], then the "response"
     * string parsed as JSON, then "data", then "is_recording", compared case-insensitively with
     * "true".
     */
    private void doStreamInfoCheck() {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_STREAM_NAME", StreamConfig.getInstance().getStreamName());
        EntityActivityHandler.getInstance().retrieveStreamInfo(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage_of_completion) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    try {
                        // The first item is turned into JSON with Gson so it can be read through
                        // org.json. An empty item list throws here, and the catch below handles
                        // it.
                        JSONObject responseObj = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        if (responseObj != null && responseObj.has("response")) {
                            JSONObject response = new JSONObject(responseObj.getString("response"));
                            if (response != null && response.has("data")) {
                                JSONObject streamObj = response.getJSONObject("data");
                                if (streamObj != null && streamObj.has("is_recording")){
                                    if(streamObj.getString("is_recording").equalsIgnoreCase("true"))
                                        isRecordingState = true;
                                    else
                                        isRecordingState = false;
                                }

                                // The server state only moves the button before the user has
                                // pressed record.
                                if (!isRecordSelected) {
                                    handleRecordButton ();
                                    if (!isRecordingState) {
                                    } else {
                                    }
                                }
                            }
                        }

                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, true);

        System.out.println("ORVEN call record check calll..");
    }


    /**
     * Posts a runnable that runs five seconds later on the calling thread's looper. Handler()
     * needs that thread to have a Looper.
     */
    private void checkRecordStateNCall() {
        Handler handler = new Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                System.out.println("ORVEN 2nd record check calll from handler..");
            }
        };
        handler.postDelayed(runnableCode, 5000);
    }

    private boolean isRecordingStarted (JSONArray streamArray) {
        int i = 0;
        try {
            // walks the array up to the first "is_recording" entry
            while (i < streamArray.length() && (streamArray.get(i) == null || !streamArray.get(i).toString().equalsIgnoreCase("is_recording"))) {
                i++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Maps the display rotation with 90 and 270 swapped, for back cameras. For example, a sensor
     * at 90 with ROTATION_90 gives (90+270)%360=0. It adds to camOrientation, so it must run right
     * after camOrientation is set to the sensor angle.
     */
    @SuppressLint("NewApi")
    protected void applyInverseDeviceRotation()
    {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch ( rotation ) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 270;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 90;
                break;
        }
        camOrientation += rotation;
        camOrientation %= 360;
    }
    /**
     * Adds the display rotation in degrees, for front cameras. For example, a sensor at 270 with
     * ROTATION_90 gives (270+90)%360=0.
     */
    @SuppressLint("NewApi")
    protected void applyDeviceRotation()
    {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch ( rotation ) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }
        camOrientation += rotation;
        camOrientation %= 360;
    }
    /**
     * Each '@', '.' and '-' becomes two underscores, spaces are removed, and the result is
     * lowercased. For example, "A B-c" becomes "ab__c". A null input returns null.
     */
    public String getFormattedString(String unFormattedStr){
        return unFormattedStr != null ?unFormattedStr.replaceAll("[@.-]", "__").replaceAll("[ ]", "").toLowerCase() : null;
    }

    /**
     * Releases the camera if stopPublishing has not already done so, so the device camera is not
     * left held after the fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cam != null) {
            cam.release();
            cam = null;
        }
    }

    @Override
    public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent)
    {
       // On START_STREAMING, the shared object is created on a separate thread after two seconds,
       // named after the stream and bound to the publish connection, with this fragment as its
       // client.
       if(r5ConnectionEvent == R5ConnectionEvent.START_STREAMING)
        {
            final PublishStreamFragment fragment=this;
            callThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        sObject=new R5SharedObject(streamName,publish.connection);
                        sObject.client=fragment;
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            callThread.start();
            // The send button gets its listener only once streaming has started, so clicks before
            // that do nothing.
            iv_send_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = et_message.getText().toString();
                    // Empty text is ignored. Otherwise the text goes out under the "message" key
                    // through the publish stream, the field is cleared, and the text is added to
                    // the local chat list.
                    if (!msg.isEmpty()) {
                        Hashtable<String,String> map = new Hashtable<String, String>();
                        map.put("message",msg);
                        et_message.getText().clear();
                        publish.send("whateverFunctionName",map);
                        chatMsgs.add(msg);
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            });
        }else if(r5ConnectionEvent == R5ConnectionEvent.STOP_STREAMING || r5ConnectionEvent == R5ConnectionEvent.CLOSE || r5ConnectionEvent == R5ConnectionEvent.DISCONNECTED){
            // Stop, close or disconnect stops every audio subscriber and the publish stream, and
            // finishes the activity if the fragment is still attached.
            disconnectAllStreams();
           if(publish != null)
               publish.stop();
            if(getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Stops each stored subscriber stream. The map entries stay in place.
     */
    private void disconnectAllStreams()
    {
        if(streamHashMap != null && streamHashMap.size()>0)
        {
            for(Map.Entry<String,R5Stream>entry : streamHashMap.entrySet())
            {
                R5Stream r5Stream = entry.getValue();
                if (r5Stream != null)
                    r5Stream.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.print("#fenwick stream "+publish);
    }
    public void onSharedObjectConnect(JSONObject objectValue)
    {

    }
    public void onUpdateProperty(JSONObject propertyInfo)
    {

    }
    /**
     * Sends through the shared object under the name "messageTransmit". The shared object exists
     * only from about two seconds after START_STREAMING.
     */
    public void sendMessage(JSONObject msg)
    {
        sObject.send("messageTransmit",msg);
    }
    /**
     * Handles only the "audioPublish" action. A missing subStreamName throws and is printed.
     * Otherwise a worker thread waits two seconds and then posts the subscription to the main
     * looper, so the stream is set up on the UI thread.
     */
    public void messageTransmit(final JSONObject messageIn)
    {
        try {
            if(messageIn != null && messageIn.get("action") != null && messageIn.get("action").toString().equalsIgnoreCase("audioPublish")){

               final String audioStreamName = messageIn.getString("subStreamName");

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try{
                            Thread.sleep(2000);
                            if(messageIn.get("action").toString().equalsIgnoreCase("audioPublish")) {
                                Looper.prepare();
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startSubscribeAudioStream(audioStreamName);
                                    }
                                });
                            }
                        }catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the subscriber stream whose name is in "subStreamName" and keeps its map entry.
     */
    private void closeStream(JSONObject messageIn){
        try {
            if(messageIn != null && messageIn.get("subStreamName") != null && streamHashMap != null && streamHashMap.size() > 0){
                R5Stream r5Stream = streamHashMap.get(messageIn.get("subStreamName"));
                if(r5Stream != null)
                    r5Stream.stop();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the named audio stream on its own connection, using the subscribe buffer time and the
     * same host and user parameters as publishing, without saveActivity.
     */
    private void startSubscribeAudioStream(String audioStreamName){

        // prepare configuration
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,StreamConfig.getInstance().getStreamHost(),StreamConfig.getInstance().getStreamPort(),StreamConfig.getInstance().getStreamContext(), StreamConfig.getInstance().getStreamSubscribeBufferTime().floatValue());
        config.setLicenseKey("YOUR-VELDANO-LICENSE-KEY");

        String baseUrl = CommonUtilities.getInstance().getBaseURL(getActivity());
        if(baseUrl != null) {
            String[] temp = baseUrl.split("//");
            if(temp != null && temp.length > 1){
                baseUrl = temp[1];
            }
        }
        String loginId = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if(userSessionInfo != null && userSessionInfo.getId() != null){
            loginId = userSessionInfo.getId();
        }
        if(baseUrl != null && loginId != null)
            config.setParameters("host="+baseUrl+";userId="+loginId);
        // subscribe stream
        R5Connection connection = new R5Connection(config);
        final R5Stream  audioSubscribe = new R5Stream(connection);
        // This fragment is set as the subscriber's client, as it is for the shared object.
        audioSubscribe.client = this;

        audioSubscribe.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

        audioSubscribe.setListener(new R5ConnectionListener()
        {
            @Override
            public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent)
            {
                // Any of these events stops this subscriber.
                if(r5ConnectionEvent == R5ConnectionEvent.STOP_STREAMING || r5ConnectionEvent == R5ConnectionEvent.DISCONNECTED || r5ConnectionEvent == R5ConnectionEvent.CLOSE)
                {
                    if(audioSubscribe != null)
                        audioSubscribe.stop();
                }
            }
        });

        // Audio is played back at a 44100 Hz sample rate.
        audioSubscribe.audioController=new R5AudioController();
        audioSubscribe.audioController.sampleRate = 44100;
        audioSubscribe.play(audioStreamName);
        // Keyed by stream name. A second subscription with the same name replaces the entry
        // and stops the earlier stream.
        R5Stream previousStream = streamHashMap.put(audioStreamName,audioSubscribe);
        if (previousStream != null)
            previousStream.stop();
    }

    /**
     * Reopens the camera with the new orientation. Android calls this only when the activity
     * declares that it handles configuration changes itself. Otherwise the activity is recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleCameraRotation(newConfig);
    }
}
