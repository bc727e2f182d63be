/*
 * Plays a live video stream in a fragment and joins a group audio call on the same streaming
 * server. When playback reaches START_STREAMING, it opens a shared object for call messages. It
 * then subscribes to the other participants' audio sub-streams, or publishes this user's
 * microphone stream at once if there are none. Later announcements arrive through messageTransmit
 * and start further audio subscriptions. The server's recording flag is polled to decide whether
 * the record button shows, and that button starts or stops recording through
 * EntityActivityHandler. Stop events and the hangup and back controls stop the video stream, the
 * own audio stream and the audio subscriptions before leaving the screen.
 */
package com.selvimex.livesupport.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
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
import com.veldano.streaming.source.R5Microphone;
import com.veldano.streaming.view.R5VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the connection listener of the video stream, and set as client of that stream, of
 * the shared object and of each audio subscription. sendMessage uses the method name
 * messageTransmit, which matches the public method here.
 */
public class SubscribeStreamFragment extends Fragment implements R5ConnectionListener{
	
	private ToggleButton chatToggle;
	private ListView chatList;
    private ImageView call_hangup;
    protected R5VideoView display;
    private Button recordVideo;
    /**
     * The video stream played by this fragment, created in startSubscribingStream. Its connection
     * is reused for the shared object, so the shared object can only exist after playback has
     * started.
     */
    protected R5Stream subscribe;
    private String streamName;
    /**
     * isRecordSelected is set true when a start-recording call completes and false when a stop
     * call completes, whatever the response status. stopSubscribing reads it to stop recording
     * before tearing down.
     */
    private boolean isRecordSelected = false, isFromActivity = false,isRecording = false;
    /**
     * Assigned on a worker thread two seconds after the video stream reports START_STREAMING.
     * sendMessage needs it to be non-null.
     */
    R5SharedObject sObject;
    private ArrayList<String> chatMsgs;
    private ArrayAdapter chatAdapter;
    private  int thisUser;

    /**
     * Last is_recording value read from the server. While it is true the record button is hidden
     * and polling stops.
     */
    private boolean isRecordingState;
    /**
     * Replaced in onCreateView with the JSON list from the arguments. Its size decides when enough
     * audio subscriptions have started for this user to publish.
     */
    private List<String> subStreamList = new ArrayList<>();
    protected R5Stream audioPublish;
    /**
     * Empty until startPublishingAudioStream builds the name. It is compared case-insensitively
     * against announced and listed sub-stream names, so this user never subscribes to its own
     * audio.
     */
    String myAudioStreamName= "";
    private Thread callThread;
    /**
     * Audio subscriptions keyed by sub-stream name, filled by startSubscribeAudioStream.
     * disconnectAllStreams and closeSubStream stop entries but do not remove them.
     */
    private HashMap<String,R5Stream> streamHashMap = new HashMap<String, R5Stream>();

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscribe_fragment, container, false);
		view.setKeepScreenOn(true);
		display = (R5VideoView) view.findViewById(R.id.videoView);

        chatList = (ListView) view.findViewById(R.id.sub_chat_list);
        chatToggle =(ToggleButton) view.findViewById(R.id.sub_chat_toggle);
        recordVideo = (Button) view.findViewById(R.id.sub_record_btn);
        recordVideo.setBackground(getRecordButtonDrawable(false));
        chatMsgs = new ArrayList<String>();
        chatAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item, chatMsgs);
        chatList.setAdapter(chatAdapter);
        call_hangup = (ImageView) view.findViewById(R.id.sub_stream_hangup);
        Bundle bundleFromActivity = getArguments();
        // Only when the arguments carry a stream name: the name is stored in the global
        // StreamConfig first, because checkRecordState and the recording calls read it from there.
        // Record-state polling then starts, and the record button is shown to users holding the
        // save role.
        if(bundleFromActivity != null && bundleFromActivity.containsKey("VIDEO_STREAM_NAME") ) {
            String StreamName = bundleFromActivity.getString("VIDEO_STREAM_NAME");
            isFromActivity = bundleFromActivity.getBoolean("IS_FROM_ACTIVITY");
            StreamConfig.getInstance().setStreamName(StreamName);
                checkRecordState();
            if (isRoleExists())
                recordVideo.setVisibility(View.VISIBLE);
        }
        // Names of other participants' audio sub-streams. When the list is empty, or not given,
        // this user publishes audio without subscribing to anything first.
        subStreamList = new Gson().fromJson(bundleFromActivity.getString("SUB_STREAM_LIST", "[]"), ArrayList.class);
        // Picks the name to play. When login ids serve as stream names and the screen was not
        // opened from an activity, the publish_stream_name argument is used; in every other case
        // the globally configured name is used.
        if(StreamConfig.getInstance().isLoginIdAsstreamName() && !isFromActivity){
            streamName = getArguments().getString("publish_stream_name");
        }else{
            streamName = StreamConfig.getInstance().getStreamName();
        }

		if(!StreamConfig.getInstance().isChatEnabled()){
			chatToggle.setVisibility(View.INVISIBLE);
			chatList.setVisibility(View.INVISIBLE);
		}


        // The tag "pause" is set only after a successful start, so it marks an active recording. A
        // null tag, before any recording, or the tag "record" starts one.
        recordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recordVideo.getTag()!= null && recordVideo.getTag().toString().equalsIgnoreCase("pause"))
                    stopRecordingVideo(false);
                else
                    startRecordingVideo();
            }
        });
		// Playback begins as soon as the view is built, and a failure here is only printed, so the
		// view is still returned.
		try {
			startSubscribingStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The hangup icon and the action-bar back arrow both go through stopSubscribing, so both
        // leave the screen with the same teardown.
        call_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSubscribing();
            }
        });
		chatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked)
					chatList.setVisibility(View.VISIBLE);
				else 
					chatList.setVisibility(View.GONE);
			}
		});
        // The title and back arrow live in the custom action-bar view of the LiveSupportActivity
        // singleton, not in this fragment's layout. The title is replaced only when a "title"
        // argument is present.
        TextView text_actionbar_title = (TextView)LiveSupportActivity.getInstance().
                getActionBar().getCustomView()
                .findViewById(R.id.text_new_reg_actionbar_title);
        if(getArguments()!=null && getArguments().get("title")!=null){
            text_actionbar_title.setText(getArguments().get("title").toString());
        }

        TextView text_back_arrow_img=(TextView)LiveSupportActivity.getInstance().
                getActionBar().getCustomView()
                .findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSubscribing();
            }
        });

		return view;
	}

    /**
     * Recording is stopped while the video stream still exists, then the video and own audio
     * streams are stopped, then the screen is left. When opened from an activity the host activity
     * finishes. Otherwise the global subscribing flag is cleared and the back stack popped. Any
     * exception is printed and the remaining steps are skipped.
     */
    private void stopSubscribing() {
        try {
            if(subscribe!=null && isRecordSelected)
                stopRecordingVideo(true);
            if(subscribe != null)
                subscribe.stop();
            if(audioPublish != null)
                audioPublish.stop();
            if(isFromActivity)
                getActivity().finish();
            else {
                StreamConfig.getInstance().setSubscribing(false);
                getFragmentManager().popBackStack();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The video connection uses RTSP with host, port, context and subscribe buffer time from
     * StreamConfig. Because subscribe is created here, the shared object and the teardown code
     * depend on this having run.
     */
    private void startSubscribingStream() {
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                StreamConfig.getInstance().getStreamHost(),
                StreamConfig.getInstance().getStreamPort(), StreamConfig.getInstance()
                .getStreamContext(), StreamConfig.getInstance().getStreamSubscribeBufferTime().floatValue());
        config.setLicenseKey("YOUR-VELDANO-LICENSE-KEY");

        String baseUrl = CommonUtilities.getInstance().getBaseURL(getActivity());
        if (baseUrl != null) {
            final String[] temp = baseUrl.split("//");
            if (temp != null && temp.length > 1) {
                baseUrl = temp[1];
            }
        }

        String loginId = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getId() != null) {
            loginId = userSessionInfo.getId();
        }

        // Connection parameters are added only when both the host and the logged-in user id are
        // known. Otherwise the configuration carries none.
        if (baseUrl != null && loginId != null) {
            config.setParameters("host=" + baseUrl + ";userId=" + loginId);
        }
        R5Connection connection = new R5Connection(config);

        subscribe = new R5Stream(connection);
        subscribe.client = this;
        subscribe
                .setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

        // The stream is attached to the view before play is called, so frames render from the
        // start, and the listener set just before play receives START_STREAMING.
        display.attachStream(subscribe);
        subscribe.setListener(this);
        subscribe.play(streamName);
    }

    /**
     * The button is visible only for users with the save role while the server reports no active
     * recording.
     */
    private void handleRecordButton(){
        if(isRoleExists() && !isRecordingState)
            recordVideo.setVisibility(View.VISIBLE);
        else
            recordVideo.setVisibility(View.GONE);
    }

    /**
     * Parses a message such as "message=hi;user=bob" into a table of key and value pairs, where a
     * repeated key keeps its last value. Only the "message" entry is used: it is appended to the
     * chat list on the UI thread, because the adapter and its list must change there.
     */
    public void whateverFunctionName(final String message) {
        System.out.println("Recieved message from publisher: "+message);
        String[] parsedMessage = message.split(";");
        Hashtable<String, String> map = new Hashtable<String, String>();
        for(String s : parsedMessage) {
            String key = s.split("=")[0];
            String value = s.split("=")[1];
            System.out.println("Received key: "+key+"; with value: "+value);
            map.put(key, value);
        }
        final Hashtable<String, String> mapFinal = map;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mapFinal.containsKey("message")) {
                    chatMsgs.add(mapFinal.get("message"));
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });    	
    }
    /**
     * Asks the server to stop recording the globally configured stream. isRecordSelected is
     * cleared on every completion. The button is reset to its record state, green with the
     * "record" tag, only when the response status is SUCCESS. With closeActivity set, the activity
     * is finished in that same success branch.
     */
    private void stopRecordingVideo(final boolean closeActivity){


        Bundle bundle  = new Bundle();
        bundle.putString("VIDEO_STREAM_NAME", StreamConfig.getInstance().getStreamName());

        EntityActivityHandler.getInstance().stopVideoRecordingStreams(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                isRecordSelected = false;
                if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    if(closeActivity)
                        getActivity().finish();
                    recordVideo.setText("Start Recording");
                    recordVideo.setTag("record");
                    recordVideo.setBackground(getRecordButtonDrawable(false));
                    Toast.makeText(getActivity(), "Recording stopped..",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }
    /**
     * Red background while recording, green otherwise; the button starts green from onCreateView.
     */
    private Drawable getRecordButtonDrawable(boolean isRecording){
        return isRecording?  MZSelector.getInstance().getBackgroundToView(20, Color.RED,5) : MZSelector.getInstance().getBackgroundToView(20,R.color.holo_green_light, 5);
    }
    /**
     * True when the current user holds the Activity_Save privilege. It decides whether the record
     * button may show at all.
     */
    private boolean isRoleExists() {
        String[] saveFn = {"Activity_Save"};
        return AccessControlManager.getInstance().isUserRoleExist(getActivity(), Arrays.asList(saveFn));
    }
    /**
     * Asks the server to start recording the globally configured stream. Only a SUCCESS response
     * switches the button to its red "pause" state, which the click listener then reads as "stop
     * next".
     */
    private void startRecordingVideo(){


        Bundle bundle  = new Bundle();
        bundle.putString("VIDEO_STREAM_NAME",StreamConfig.getInstance().getStreamName());

        EntityActivityHandler.getInstance().startRecordingVideoStreams(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                isRecordSelected = true;
                if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    recordVideo.setText("Stop Recording");
                    recordVideo.setTag("pause");
                    recordVideo.setBackground(getRecordButtonDrawable(true));
                    Toast.makeText(getActivity(), "Recording started..",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }
    /**
     * Polls the stream info for the globally configured stream name. Any non-SUCCESS result calls
     * this method again at once, with no delay.
     */
    private void checkRecordState() {

        Bundle bundle  = new Bundle();
        bundle.putString("VIDEO_STREAM_NAME", StreamConfig.getInstance().getStreamName());

        EntityActivityHandler.getInstance().retrieveStreamInfo(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if(mizeResponse != null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    try {
                        // The first item is turned back into JSON with Gson. Its "response" field
                        // holds a JSON string, so it is parsed a second time before "data" is
                        // read.
                        JSONObject responseObj = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        if(responseObj!= null && responseObj.has("response")){
                            JSONObject response = new JSONObject(responseObj.getString("response"));
                            if(response!= null && response.has("data")){
                                JSONObject streamObj = response.getJSONObject("data") ;
                                // is_recording is compared as text, so "TRUE" also counts. When
                                // the field is absent, isRecordingState keeps its previous value.
                                if(streamObj!= null && streamObj.has("is_recording")){
                                    if(streamObj.getString("is_recording").equalsIgnoreCase("true"))
                                        isRecordingState = true;
                                    else
                                        isRecordingState = false;

                                }
                                // The button is updated before deciding whether to poll again. An
                                // active recording ends the polling; otherwise another check runs
                                // after five seconds. A response without data or response fields
                                // also re-polls in five seconds.
                                handleRecordButton();
                                if(!isRecordingState)
                                    checkRecordStateNCall();
                            }else{
                                checkRecordStateNCall();
                            }
                        }else {
                            checkRecordStateNCall();
                        }


                    }catch (Exception ex){
                        ex.printStackTrace();;
                    }
                }else{
                    checkRecordState();
                }
            }
        }, true);
    }

    /**
     * new Handler() binds to the looper of the calling thread, and the check runs there 5000 ms
     * later. Each run can schedule the next one, which gives a polling loop.
     */
    private void checkRecordStateNCall() {
        Handler handler = new Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                checkRecordState();
                System.out.println("SAMMM 2nd record check calll from handler..");
            }
        };
        handler.postDelayed(runnableCode,5000);
    }

	public void onSharedObjectConnect(JSONObject objectValue) {

	}

	public void onUpdateProperty(JSONObject propertyInfo) {
	}

	/**
	 * Handles shared-object announcements. Only action audioPublish is used, and its subStreamName
	 * is subscribed unless it equals this user's own audio name, ignoring case. A message without
	 * action or subStreamName throws JSONException, which is caught and printed.
	 */
	public void messageTransmit(final JSONObject messageIn) {
        try {
            if (messageIn != null && messageIn.get("action") != null && messageIn.get("action").toString().equalsIgnoreCase("audioPublish")) {
                final String audioStreamName = messageIn.getString("subStreamName");

                System.out.println("#alex Entered into messageTransmit method with stream name :" + audioStreamName);
                if (myAudioStreamName == null || myAudioStreamName.isEmpty() || !myAudioStreamName.equalsIgnoreCase(audioStreamName)) {
                    // A worker thread waits two seconds before subscribing. Looper.prepare readies
                    // that thread, and the subscription itself is posted to the main looper, so
                    // the stream objects are created on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                if (messageIn.get("action").toString().equalsIgnoreCase("audioPublish")) {
                                    System.out.println("#alex started subscription with " + audioStreamName);
                                    Looper.prepare();
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            startSubscribeAudioStream(audioStreamName);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            }
    }

    /**
     * Stops the audio subscription whose name matches the message's subStreamName. Nothing happens
     * when the map is empty or holds no such name.
     */
    private void closeSubStream(JSONObject messageIn) {
        try {
            if(messageIn != null && messageIn.get("subStreamName") != null && streamHashMap!= null && streamHashMap.size()>0){
                R5Stream r5Stream = streamHashMap.get(messageIn.get("subStreamName"));
                if(r5Stream != null )
                    r5Stream.stop();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a shared object with a fixed name on the video connection. It depends on subscribe
     * having been created.
     */
    private void createSharedObject(){
    	sObject = new R5SharedObject("sharedChatTest", subscribe.connection);
    	sObject.client = this;
    }

	@Override
	public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {

        // START_STREAMING work runs on callThread, because it sleeps two seconds before opening
        // the shared object, which is named after the video stream, on the video connection. With
        // no listed sub-streams this user publishes at once. Otherwise each listed name is
        // subscribed, and publishing waits for startSubscribeAudioStream's count to reach the list
        // size.
        if(r5ConnectionEvent == R5ConnectionEvent.START_STREAMING){
            final SubscribeStreamFragment fragment = this;
            callThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        sObject = new R5SharedObject(streamName, subscribe.connection);
                        sObject.client = fragment;
                        if(subStreamList.size()== 0){
                            startPublishingAudioStream();
                        }else {

                            System.out.println("#alex no of substreams "+ subStreamList.size());
                            for (int i = 0; i < subStreamList.size(); i++) {
                                final int finalI = i;
                                // One thread per listed sub-stream, each sleeping two seconds at
                                // the same time as the others, then posting its subscription to
                                // the main looper. Names equal to this user's own audio name are
                                // skipped, ignoring case.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                            System.out.println("#alex started subscribing sub strems");
                                            Looper.prepare();
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    if (myAudioStreamName != null && !myAudioStreamName.equalsIgnoreCase(subStreamList.get(finalI)))
                                                        startSubscribeAudioStream(subStreamList.get(finalI));
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            callThread.start();
        }else if(r5ConnectionEvent == R5ConnectionEvent.STOP_STREAMING || r5ConnectionEvent == R5ConnectionEvent.DISCONNECTED || r5ConnectionEvent == R5ConnectionEvent.CLOSE ||
                ((r5ConnectionEvent == R5ConnectionEvent.NET_STATUS) && (r5ConnectionEvent.message.equalsIgnoreCase("NetStream.Play.UnpublishNotify")))
        || ((r5ConnectionEvent == R5ConnectionEvent.NET_STATUS) && (r5ConnectionEvent.message.equalsIgnoreCase("NetStream.Play.StreamDry")))) {
            // Any end event stops the video stream, this user's audio publish stream and every
            // audio subscription.
            if(subscribe != null)
                subscribe.stop();
            if(audioPublish != null)
                audioPublish.stop();
            disconnectAllStreams();
            // Only the NET_STATUS messages UnpublishNotify and StreamDry show a toast and finish
            // the activity. Because && binds tighter than ||, the getActivity null test applies to
            // the UnpublishNotify case only.
            if(getActivity() != null && (r5ConnectionEvent == R5ConnectionEvent.NET_STATUS) && (r5ConnectionEvent.message.equalsIgnoreCase("NetStream.Play.UnpublishNotify")) ||
                    (r5ConnectionEvent == R5ConnectionEvent.NET_STATUS) && (r5ConnectionEvent.message.equalsIgnoreCase("NetStream.Play.StreamDry")) )
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Live video is not found", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                });
        }
    }

    /**
     * Stops every stored audio subscription; the entries stay in the map.
     */
    private void disconnectAllStreams(){
        R5Stream r5Stream ;
        if(streamHashMap!= null && streamHashMap.size()>0){
            for (Map.Entry<String, R5Stream> entry : streamHashMap.entrySet()) {
                r5Stream = entry.getValue();
                if(r5Stream != null)
                    r5Stream.stop();
            }
        }

    }

    /**
     * Counts audio subscriptions that reached START_STREAMING. When it equals
     * subStreamList.size(), this user publishes. For example, with three listed sub-streams the
     * third start triggers publishing.
     */
    int subScriberCount;
    /**
     * Publishes this user's audio on its own connection, using the publish buffer time rather than
     * the subscribe one. A microphone is attached only when StreamConfig has audio turned on.
     */
    protected void startPublishingAudioStream() {
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                StreamConfig.getInstance().getStreamHost(),
                StreamConfig.getInstance().getStreamPort(), StreamConfig.getInstance()
                .getStreamContext(), StreamConfig.getInstance().getStreamBufferTime().floatValue());
        config.setLicenseKey("YOUR-VELDANO-LICENSE-KEY");

        String baseUrl = CommonUtilities.getInstance().getBaseURL(getActivity());
        if (baseUrl != null) {
            final String[] temp = baseUrl.split("//");
            if (temp != null && temp.length > 1) {
                baseUrl = temp[1];
            }
        }

        String loginId = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getId() != null) {
            loginId = userSessionInfo.getId();
        }

        if (baseUrl != null && loginId != null) {
            config.setParameters("host=" + baseUrl + ";userId=" + loginId);
        }
        R5Connection connection = new R5Connection(config);

        audioPublish = new R5Stream(connection);
        audioPublish
                .setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
        if (StreamConfig.getInstance().isStreamIsAudioOn()) {
            R5Microphone mic =  new R5Microphone();
            audioPublish.attachMic(mic);
        }
        // streamName must contain "_", or substring throws. For example, "room_42" gives
        // "room_sub_" followed by the current time in milliseconds, which keeps each publish name
        // distinct.
        final String audioStreamName = streamName.substring(0,streamName.lastIndexOf("_")) + "_sub_" + System.currentTimeMillis();
        myAudioStreamName = audioStreamName;
        // The announcement carries action, user name, sub-stream name and publisher "N". It is
        // sent only after this stream reports START_STREAMING, so other participants subscribe to
        // a stream that is already live.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "audioPublish");
            jsonObject.put("user", userSessionInfo.getName());
            jsonObject.put("subStreamName", audioStreamName);
            jsonObject.put("publisher","N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        audioPublish.publish(audioStreamName,
                R5Stream.RecordType.Live);
        audioPublish.setListener(new R5ConnectionListener() {
            @Override
            public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                if(r5ConnectionEvent == R5ConnectionEvent.START_STREAMING) {
                    System.out.println("alex published audio stream" + audioStreamName);
                    sendMessage(jsonObject);
                }
            }
        });
    }

    /**
     * Sends the message to the shared object under the method name messageTransmit. sObject is
     * assigned in onConnectionEvent before any path there starts publishing, and publishing is
     * what leads here.
     */
    public void sendMessage(JSONObject msg) {

        sObject.send("messageTransmit", msg);
    }

    /**
     * Each audio sub-stream gets its own connection, configured like the video one with the
     * subscribe buffer time. The stream is stored by name after play, so teardown can reach it.
     */
    private void startSubscribeAudioStream(String audioStreamName) {
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                StreamConfig.getInstance().getStreamHost(),
                StreamConfig.getInstance().getStreamPort(), StreamConfig.getInstance()
                .getStreamContext(), StreamConfig.getInstance().getStreamSubscribeBufferTime().floatValue());
        config.setLicenseKey("YOUR-VELDANO-LICENSE-KEY");

        String baseUrl = CommonUtilities.getInstance().getBaseURL(getActivity());
        if (baseUrl != null) {
            final String[] temp = baseUrl.split("//");
            if (temp != null && temp.length > 1) {
                baseUrl = temp[1];
            }
        }

        String loginId = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getId() != null) {
            loginId = userSessionInfo.getId();
        }

        if (baseUrl != null && loginId != null) {
            config.setParameters("host=" + baseUrl + ";userId=" + loginId);
        }
        R5Connection connection = new R5Connection(config);


        final R5Stream audioSubscribe = new R5Stream(connection);
        audioSubscribe.client = this;
        audioSubscribe
                .setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
        audioSubscribe.setListener(new R5ConnectionListener() {
            @Override
            public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                // Each started subscription raises subScriberCount. Reaching the list size starts
                // this user's own publish.
                if(r5ConnectionEvent == R5ConnectionEvent.START_STREAMING){
                    Log.i("Alex","subScriberCount: "+subScriberCount);
                    subScriberCount++;
                    if(subScriberCount == subStreamList.size()) {
                        Log.i("Alex","Publishing my audio");
                        startPublishingAudioStream();
                    }
                }else if((((r5ConnectionEvent == R5ConnectionEvent.NET_STATUS) && (r5ConnectionEvent.message.equalsIgnoreCase("NetStream.Play.UnpublishNotify"))) ||
                         r5ConnectionEvent == R5ConnectionEvent.STOP_STREAMING
                        || r5ConnectionEvent == R5ConnectionEvent.DISCONNECTED
                        || r5ConnectionEvent == R5ConnectionEvent.CLOSE ) && audioSubscribe != null) {
                    audioSubscribe.stop();
                }
            }
        });
        // The audio controller is set before play, so playback uses a 44100 Hz sample rate from
        // the start.
        audioSubscribe.audioController = new R5AudioController();
        audioSubscribe.audioController.sampleRate = 44100;

        audioSubscribe.play(audioStreamName);
        streamHashMap.put(audioStreamName,audioSubscribe);
        System.out.println("#alex sub stream " + audioStreamName + "Subscribed");
    }

    /**
     * Repeats the counting logic of the listener built inside startSubscribeAudioStream. It starts
     * this user's publish when the count of started subscriptions reaches the list size.
     */
    R5ConnectionListener audioSubscriptionListener = new R5ConnectionListener() {
        @Override
        public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
            if (r5ConnectionEvent == R5ConnectionEvent.START_STREAMING){
                Log.i("Alex","subScriberCount: "+subScriberCount);
                subScriberCount++;
                if(subScriberCount == subStreamList.size()) {
                    Log.i("Alex","Publishing my audio");
                    startPublishingAudioStream();
                }
            }
        }
    };
}
