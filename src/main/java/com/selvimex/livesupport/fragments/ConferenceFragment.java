/*
 * Runs a video conference screen: it publishes this device's camera and microphone as one stream,
 * then repeatedly asks the media server for its stream list and adds a small video view subscribed
 * to each other stream of the same conference. onCreateView starts publishing and sets a publish
 * listener. When streaming starts, that listener has getStreamsList build timerTask, and the timer
 * runs it every two seconds. Each tick posts to handler, which runs a StreamListTask; that task
 * filters the returned names and calls onSubscribeReady(String) for each match.
 * listOfPlayingStreams keeps a name from being subscribed twice, and onDestroyView stops every
 * stream held in subscribedStreams.
 */
package com.selvimex.livesupport.fragments;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.couchbase.lite.util.Log;
import com.selvimex.CommonUtilities;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.StreamListListener;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.event.R5ConnectionEvent;
import com.veldano.streaming.event.R5ConnectionListener;
import com.veldano.streaming.source.R5Camera;
import com.veldano.streaming.source.R5Microphone;
import com.veldano.streaming.view.R5VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one outgoing stream (publish) and any number of incoming ones; the view fields are found
 * in onCreateView and are only set after it has run.
 */
public class ConferenceFragment extends Fragment {

    private ImageView call_hangup;
    private ImageView camera_swap;
    private LinearLayout previewLayout;
    private R5VideoView preview1;
    private R5VideoView preview2;
    private R5VideoView preview3;

    /**
     * This device's own publish name; onCreateView also copies it into ignoreName so the list
     * filter skips this stream.
     */
    private String streamName;
    protected boolean isPublishing = false;
    protected boolean isSubscribing = false;
    protected R5Stream publish;
    protected R5Stream subscribe;
    protected R5VideoView display;
    protected Camera cam;
    protected int camOrientation;
    /**
     * Records which facing the published R5Camera holds; swapCamera flips it only when the other
     * camera actually opened.
     */
    private int currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Thread callThread;
    private String ignoreName;
    /**
     * Conference id plus "_"; a listed stream belongs to this conference when its name starts with
     * it, e.g. id "42" gives "42_", so "42_a" matches and "420_b" does not.
     */
    private String currentConfId;
    private boolean isRecording;
    /**
     * Seconds between rounds of the makeCall loop; 2.5 becomes a 2500 ms sleep.
     */
    private float _loopDelay = 2.5f;
    /**
     * Assigned only by getStreamsList, so it is null until streaming has started.
     */
    TimerTask timerTask;
    Timer timer;
    /**
     * Bound to the thread that constructs the fragment; timer ticks post here so each
     * StreamListTask is created and executed on that thread rather than on the Timer thread.
     */
    final Handler handler = new Handler();
    private R5Stream[] subscribeStreams;
    protected Thread listThread;
    private Runnable finishCall;
    /**
     * Names from the latest accepted server list that passed the conference filter; cleared and
     * refilled on every parsed response.
     */
    private ArrayList<String> _liveStreams = new ArrayList<>();
    /**
     * Names already subscribed; checked before subscribing so each remote stream gets one view,
     * and emptied only in onDestroyView.
     */
    private ArrayList<String> listOfPlayingStreams = new ArrayList<>();
    /**
     * Streams created by onSubscribeReady(String), kept so onDestroyView can stop them.
     */
    private ArrayList<R5Stream> subscribedStreams = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conference_fragment,container,false);
        streamName = StreamConfig.getInstance().getStreamName();
        display = (R5VideoView) view.findViewById(R.id.videoView);
        call_hangup = (ImageView) view.findViewById(R.id.stream_hangup);
        camera_swap = (ImageView) view.findViewById(R.id.switch_camera);
        previewLayout = (LinearLayout)view.findViewById(R.id.previewLayout);
        ignoreName = streamName;
        currentConfId = StreamConfig.getInstance().getConferenceId()+"_";
        // The fragment must be created with an arguments bundle; a missing "isRecording" key
        // yields false, so the stream is published live.
        isRecording = getArguments().getBoolean("isRecording");
        timer = new Timer();
        // Must run before the next lines, because publish is created inside startPublishingStream.
        startPublishingStream();
        publish.client = this;
        call_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 stopPublishing();

            }
        });
        camera_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    swapCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // On START_STREAMING, getStreamsList has to build timerTask before schedule runs it, first
        // after 2000 ms and then every 2000 ms; on DISCONNECTED only the flag changes, and the
        // timer keeps running until onDestroyView.
        publish.setListener(new R5ConnectionListener() {
            @Override
            public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                if (r5ConnectionEvent == R5ConnectionEvent.START_STREAMING) {
                    isPublishing = true;
                    getStreamsList();
                    timer.schedule(timerTask, 2000, 2000);
                }
                if (r5ConnectionEvent == R5ConnectionEvent.DISCONNECTED) {
                    isPublishing = false;
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer first stops new polls; stopping and clearing the subscribed streams
        // lets a recreated view subscribe to them again from scratch.
        super.onDestroyView();
        timer.cancel();
        for (R5Stream s : subscribedStreams) {
            s.stop();
        }
        subscribedStreams.clear();
        listOfPlayingStreams.clear();
    }

    /**
     * Builds an RTSP connection from the StreamConfig host, port, context and buffer time. It
     * opens the front camera and mic when each is enabled, shows the stream in display, publishes
     * it under streamName, and starts the camera preview last.
     */
    protected void startPublishingStream() {
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                StreamConfig.getInstance().getStreamHost(),
                StreamConfig.getInstance().getStreamPort(),
                StreamConfig.getInstance().getStreamContext(),
                StreamConfig.getInstance().getStreamBufferTime().floatValue());
        R5Connection connection = new R5Connection(config);
        publish = new R5Stream(connection);
        publish.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
        R5Camera camera = null;
        if (StreamConfig.getInstance().isStreamIsVideoOn()) {
            cam = openFrontFacingCameraGingerbread();
            // The preview is shown turned 180 degrees from the stream orientation, e.g.
            // camOrientation 270 gives (270+180)%360 = 90, while the R5Camera below receives the
            // unflipped 270.
            cam.setDisplayOrientation((camOrientation+180) % 360);
            camera = new R5Camera(cam, StreamConfig.getInstance().getStreamCameraWidth(), StreamConfig.getInstance().getStreamCameraHeight());
            camera.setBitrate(StreamConfig.getInstance().getStreamBitrate());
            camera.setOrientation(camOrientation);
        }
        if (StreamConfig.getInstance().isStreamIsAudioOn()) {
            R5Microphone mic = new R5Microphone();
            publish.attachMic(mic);
        }
        display.attachStream(publish);
        if (StreamConfig.getInstance().isStreamIsVideoOn()) {
            publish.attachCamera(camera);
        }

        // Record type follows the isRecording argument; otherwise the stream is live only.
        publish.publish(streamName, isRecording ? R5Stream.RecordType.Record : R5Stream.RecordType.Live);
        if(StreamConfig.getInstance().isStreamIsVideoOn())
            cam.startPreview();
    }

    /**
     * Releases the camera held by the published video source and the cam field, stops the stream,
     * and clears the publishing flag. It then either finishes the activity, when launched from a
     * handler, or pops this fragment off the back stack. Any exception is printed and skips the
     * steps after it.
     */
    private void stopPublishing() {
        try {
            if (publish != null && publish.getVideoSource() != null) {
                R5Camera r5Camera = (R5Camera) publish.getVideoSource();
                Camera c = r5Camera.getCamera();
                c.stopPreview();
                c.release();
                if(cam != null){
                    cam.release();
                    cam = null;
                }
            }
            if (publish != null) {
                publish.stop();
            }
            StreamConfig.getInstance().setPublishing(false);
            if(StreamConfig.getInstance().calledFromHandler) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Polls the stream list on its own thread in a loop. Each round fetches and filters the list,
     * notifies the given listener, runs finishCall, sleeps _loopDelay seconds, then calls makeCall
     * again with a listener that subscribes to up to three streams by index. Calling it again
     * interrupts the previous callThread, which is also how each round hands over to the next
     * thread.
     */
    private void makeCall(final StreamListListener streamListListener) {
        Properties properties = CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(),"video_stream.properties");
        String streamURL = properties.getProperty("stream.host.url");
        String streamApp = properties.getProperty("stream.app");

        final String urlStr = "http://"+streamURL+":5080/"+streamApp+"/streams.jsp";

        if (callThread != null) {
            callThread.interrupt();
        }
        callThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Starts with "error" so any failed fetch skips JSON parsing below.
                    String responseString = "error: somehow string not assigned to?";
                    try {
                        if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && !Thread.interrupted()) {
                            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader bfReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                            StringBuilder stringBuilder = new StringBuilder();
                            String line=null;
                            while((line=bfReader.readLine())!=null){
                                stringBuilder.append(line);
                            }
                            // Removes all whitespace from the body before parsing, including any
                            // spaces inside stream names.
                            responseString = stringBuilder.toString().replaceAll("\\s+","");

                            bfReader.close();
                        } else {
                            responseString = "error: http issue, response code - "+urlConnection.getResponseCode();
                        }
                    } catch(Exception e) {}
                    finally {
                        urlConnection.disconnect();
                    }
                    // Thread.interrupted() clears the interrupt flag each time it is called, so an
                    // interrupt seen by one check is not seen by the later ones.
                    if(!responseString.startsWith("error") && !Thread.interrupted()) {
                        JSONArray list = new JSONArray(responseString);
                        _liveStreams.clear();

                        for(int i=0; i<list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            // With no ignoreName every stream is kept; otherwise a name must carry
                            // this conference's prefix and must not be this device's own stream.
                            if (ignoreName == null||(obj.getString("name").startsWith(currentConfId) && !obj.getString("name").equals(ignoreName))){
                                _liveStreams.add(obj.getString("name"));
                            }
                            Log.i("Halvard", "name: " + obj.getString("name"));
                        }
                        streamListListener.onStreamsListLoadComplete();
                    } else if(!Thread.interrupted()) {
                        System.out.println(responseString);
                    }
                    if(!Thread.interrupted()) {
                        if (finishCall != null)
                            finishCall.run();

                        Thread.sleep((long)(_loopDelay*1000)); // sleep for delay amount; then run again
                    }
                    if(!Thread.interrupted()) {
                        makeCall(new StreamListListener() {
                            @Override
                            public void onStreamsListLoadComplete() {
                                Log.i("Halvard", "Streams List size: " + _liveStreams.size());
                                Log.i("Halvard", "Streams List: " + _liveStreams.toString());
                                // Subscribes to at most the first three names, e.g. five names
                                // give indices 0..2 and two names give 0..1.
                                int length = 3;
                                if (_liveStreams.size() <= 3) {
                                    length = _liveStreams.size();
                                }
                                subscribeStreams = new R5Stream[length];
                                for (int i = 0; i < length; i++) {
                                    onSubscribeReady(i);
                                }
                            }
                        });
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callThread.start();
    }

    private void swapCamera() {

        // Stops and releases the current camera before opening the other one. The new camera gets
        // rotation 0 if back-facing or 180 if front-facing, added to camOrientation. If the open
        // fails, currentCamMode stays as it was and nothing further is done.
        R5Camera r5Cam = (R5Camera)publish.getVideoSource();
        r5Cam.getCamera().stopPreview();
        r5Cam.getCamera().release();
        // This local shadows the cam field, so the field is not updated by a swap.
        Camera cam = null;
        int rotate = 180;
        if(currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT){
            cam = openBackFacingCameraGingerbread();
            rotate = 0;
            if (cam != null) {
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        } else {
            cam = openFrontFacingCameraGingerbread();
            rotate = 180;
            if (cam != null) {
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
        if(cam != null) {
            cam.setDisplayOrientation((camOrientation+rotate) % 360);
            r5Cam.setCamera(cam);
            r5Cam.setOrientation(camOrientation);
            cam.startPreview();
        }
    }

    /**
     * Scans camera indices in order and returns the first front-facing camera that opens; a
     * RuntimeException from open moves on to the next index, and null is returned when none opens.
     * On success camOrientation becomes the sensor orientation plus the display rotation.
     */
    protected Camera openFrontFacingCameraGingerbread() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                    camOrientation = cameraInfo.orientation;
                    // Apply device rotation
                    applyDeviceRotation();
                    return cam;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return cam;
    }

    /**
     * Same scan as the front-facing version but for back-facing cameras, adjusting camOrientation
     * with the inverse display rotation instead.
     */
    protected Camera openBackFacingCameraGingerbread() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        System.out.println("Number of cameras: " + cameraCount);
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    cam = Camera.open(camIdx);
                    camOrientation = cameraInfo.orientation;
                    // Apply device rotation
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
     * Applies the inverse device rotation to the back facing camera orientation.
     */
    protected void  applyInverseDeviceRotation() {
        // The 90 and 270 cases are swapped relative to applyDeviceRotation, e.g. sensor 90 at
        // ROTATION_90 gives (90+270)%360 = 0.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }
        // Add to camera orientation.
        camOrientation += degrees;
        // The modulo keeps the result in 0..359, since the sum can reach 630.
        camOrientation = camOrientation % 360;
    }

    /**
     * Applies the device rotation to the front facing camera orientation.
     */
    protected void applyDeviceRotation() {
        // Example: a front sensor at 270 with the display at ROTATION_180 gives (270+180)%360 =
        // 90.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Add to camera orientation.
        camOrientation += degrees;
        camOrientation = camOrientation % 360;
    }

    /**
     * Subscribes to the stream at the given index of _liveStreams. The duplicate check runs on the
     * caller's thread, while the view building and playback are posted to the main looper because
     * they create and add views. After playing, it records the name and interrupts listThread.
     */
    private void onSubscribeReady(final int streamIndex) {
        if(!listOfPlayingStreams.contains(_liveStreams.get(streamIndex))) {
            System.out.println("bitrate - subscribe start" +streamIndex);

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    System.out.println("Subscribing");
                    R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                            StreamConfig.getInstance().getStreamHost(),
                            StreamConfig.getInstance().getStreamPort(),
                            StreamConfig.getInstance().getStreamContext(),
                            StreamConfig.getInstance().getStreamSubscribeBufferTime().floatValue());

                R5Connection connection = new R5Connection(config);
                R5Stream stream = new R5Stream(connection);
                stream.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
                R5VideoView v = new R5VideoView(getActivity());

                // Converts 200x150 dp to pixels with rounding, e.g. density 2.0 gives (int)(400.5)
                // = 400 by (int)(300.5) = 300.
                float scale = getActivity().getResources().getDisplayMetrics().density;
                int pixelsW = (int) (200.0f * scale + 0.5f);
                int pixelsH = (int) (150.0f * scale + 0.5f);

                LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
                        pixelsW,pixelsH
                );
                // Weight 1 makes all preview views share the layout's spare space equally.
                videoParams.weight = 1;
                v.setLayoutParams(videoParams);

                v.attachStream(stream);
                previewLayout.addView(v);
                System.out.println("bitrate - previewLayout.getChildCount: " +previewLayout.getChildCount());
                R5ConnectionListener listener = new R5ConnectionListener() {
                    @Override
                    public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                        android.util.Log.d("Subscriber", ":onConnectionEvent " + r5ConnectionEvent.name());
                        if (r5ConnectionEvent == R5ConnectionEvent.START_STREAMING)
                            isSubscribing = true;
                        if (r5ConnectionEvent == R5ConnectionEvent.ERROR)
                            System.out.println("bitrate - 481 erroor: ");
                    }
                };
                stream.setListener(listener);
                stream.play(_liveStreams.get(streamIndex));
                System.out.println("bitrate - playing: ");

                listOfPlayingStreams.add(_liveStreams.get(streamIndex));
                    System.out.println("_liveStreams size after playing: " + _liveStreams.size());



                killListThread();

                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Interrupts and drops listThread, and does nothing when none is set.
     */
    protected void killListThread() {
        if (listThread != null) {
            listThread.interrupt();
            listThread = null;
        }
    }


    /**
     * Only builds timerTask and does not fetch anything itself. Each tick runs on the Timer thread
     * and posts to handler, so a new StreamListTask is executed from the handler's thread every
     * two seconds.
     */
    private void getStreamsList(){
        Properties properties = CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(),"video_stream.properties");
        String streamURL = properties.getProperty("stream.host.url");
        String streamApp = properties.getProperty("stream.app");

        final String urlStr = "http://" + streamURL + ":5080/" + streamApp + "/streams.jsp";


        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        StreamListTask performBackgroundTask = new StreamListTask();
                        performBackgroundTask.execute();
                    }
                });
            }

        };
    }
    /**
     * Subscribes to a stream by name. It is called from the short-lived threads started in
     * StreamListTask.onPostExecute, so the duplicate check runs there and the view and playback
     * work is posted to the main looper. Unlike the index version, it keeps the stream in
     * subscribedStreams for onDestroyView and leaves listThread alone.
     */
    private void onSubscribeReady(final String streamName) {
        Log.i("Halvard", "streamName: " + streamName);
        Log.i("Halvard", "listOfPlayingStreams: "+listOfPlayingStreams);
        if(!listOfPlayingStreams.contains(streamName)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    System.out.println("Subscribing");
                    R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                            StreamConfig.getInstance().getStreamHost(),
                            StreamConfig.getInstance().getStreamPort(),
                            StreamConfig.getInstance().getStreamContext(),
                            StreamConfig.getInstance().getStreamSubscribeBufferTime().floatValue());
                    R5Connection connection = new R5Connection(config);
                    R5Stream stream = new R5Stream(connection);
                    stream.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
                    R5VideoView v = new R5VideoView(getActivity());

                    float scale = getActivity().getResources().getDisplayMetrics().density;
                    int pixelsW = (int) (200.0f * scale + 0.5f);
                    int pixelsH = (int) (150.0f * scale + 0.5f);

                    LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
                            pixelsW, pixelsH
                    );
                    videoParams.weight = 1;
                    v.setLayoutParams(videoParams);

                    v.attachStream(stream);
                    previewLayout.addView(v);
                    System.out.println("bitrate - previewLayout.getChildCount: " + previewLayout.getChildCount());
                    R5ConnectionListener listener = new R5ConnectionListener() {
                        @Override
                        public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
                            android.util.Log.d("Subscriber", ":onConnectionEvent " + r5ConnectionEvent.name());
                            if (r5ConnectionEvent == R5ConnectionEvent.START_STREAMING)
                                isSubscribing = true;
                            if (r5ConnectionEvent == R5ConnectionEvent.ERROR)
                                System.out.println("bitrate - 481 erroor: ");
                        }
                    };
                    stream.setListener(listener);
                    stream.play(streamName);
                    // Kept so onDestroyView can stop this stream.
                    subscribedStreams.add(stream);
                    System.out.println("bitrate - playing: ");

                    // Marks the name as playing so later polls skip it.
                    listOfPlayingStreams.add(streamName);
                    System.out.println("_liveStreams size after playing: ");

                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * One poll of the server stream list. The field initialisers read the properties and build the
     * URL each time a task is constructed. doInBackground stores the body or an error text in
     * responseString, and onPostExecute parses it and starts subscriptions.
     */
    class StreamListTask extends AsyncTask<Void, Void, Void> {

        Properties properties = CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(),"video_stream.properties");
        String streamURL = properties.getProperty("stream.host.url");
        String streamApp = properties.getProperty("stream.app");

        final String urlStr = "http://"+streamURL+":5080/"+streamApp+"/streams.jsp";

        /**
         * Keeps the "error" prefix unless a 200 response is read in full, so any failure makes
         * onPostExecute do nothing.
         */
        String responseString = "error: somehow string not assigned to?";

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && !Thread.interrupted()) {
                        BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                        BufferedReader bfReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line=null;
                        while((line=bfReader.readLine())!=null){
                            stringBuilder.append(line);
                        }
                        responseString = stringBuilder.toString().replaceAll("\\s+","");

                        bfReader.close();
                    } else {
                        // Non-200 replies become an error text, so they are never parsed.
                        responseString = "error: http issue, response code - "+urlConnection.getResponseCode();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs whether or not reading failed, releasing the connection each poll.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Parses the array, refills _liveStreams with matching names, and starts a thread
                // per match; already playing names are skipped later by onSubscribeReady.
                if(!responseString.startsWith("error")) {
                    if(!Thread.interrupted()) {
                        JSONArray list = new JSONArray(responseString);
                        _liveStreams.clear();

                        for(int i=0; i<list.length(); i++) {
                            // Final so the anonymous thread below can read the name.
                            final JSONObject obj = list.getJSONObject(i);
                            if (ignoreName == null||(obj.getString("name").startsWith(currentConfId) && !obj.getString("name").equals(ignoreName))){
                                _liveStreams.add(obj.getString("name"));
                                // Only subscribe to other streams of this conference
                                Thread subscribeThread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            onSubscribeReady(obj.getString("name"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                subscribeThread.start();
                            }
                            Log.i("Halvard", "name: " + obj.getString("name"));

                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
