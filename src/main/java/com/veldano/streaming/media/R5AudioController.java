/*
 * Runs a capture loop on its own thread: recorded PCM goes into a ring, is cut into frames, is
 * optionally echo-cancelled against audio already played, and is passed to nativeEncode, which
 * feeds a MediaCodec encoder and sends each encoded frame to the data sink. A PlaybackFeeder
 * thread started by run() fills playbackBuffer from the playback stream and calls writeToTrack,
 * which plays it and copies what was played into a reference ring for echo cancellation. Start and
 * stop work for the recorder and track is posted to the main looper, and an optional sub
 * controller encodes the same PCM again.
 */
package com.veldano.streaming.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.webrtc.audio.MobileAEC;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.core.SDPTrack;
import com.veldano.streaming.event.R5PlaybackAudioHandler;
import com.veldano.streaming.event.r5bl;
import com.veldano.streaming.event.r5fl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Records microphone audio, encodes it to AAC with the hardware encoder and
 * plays back stream audio, optionally with echo cancellation.
 */

public class R5AudioController implements IDataSource, Runnable
{
	static String TAG = "R5AudioController";
	/**
	 * Samples per processing frame, shared by all instances; run() raises it to 1024 above 16000
	 * Hz. At 8000 Hz, 160 samples is 20 ms.
	 */
	static int frameSize = 160;
	/**
	 * Passed unchanged as the delay argument of every echoCancellation call.
	 */
	static int echoDelay = 100;
	/**
	 * A reference frame is tried once the ring holds frameSize*fillRatio samples; with 160 that is
	 * 1.6, so in practice the full-frame read decides.
	 */
	static float fillRatio = 0.01f;
	private static R5AudioController instance = null;
	private static MobileAEC echoCanceller;
	
	public static enum PlaybackMode {
		AEC,
		STANDARD
	}
	
	/**
	 * Static, so run() switching it to STANDARD for high sample rates changes it for every
	 * instance.
	 */
	public static PlaybackMode mode = PlaybackMode.AEC;
	
	private static boolean hardwareEnabled = false;
	private AudioRecord recorder;
	AudioTrack audioTrack;
	private Context context;
	private R5Stream stream;
	R5Stream playbackStream;
	
	R5PlaybackAudioHandler playbackAudioHandler;
	
	private MediaCodec encoder;
	private byte[] aacConfig;
	private int audioObjectType; 
	private int sampleRateIndex  ;
	private int channelConfig ;
	
	protected int sampRate ; // sample rate in Hz
	IDataSink dataSink;
	
	private SDPTrack sdpTrack;
	
	/**
	 * Decoded stream audio: PlaybackFeeder writes it and writeToTrack drains it into audioTrack.
	 * It is distinct from the reference ring that run() creates locally.
	 */
	SampleBuffer playbackBuffer = new SampleBuffer(100000);
	
	public int sampleRate = 8000;
	
	private Lock lock = new ReentrantLock();
	/**
	 * Volatile because the PlaybackFeeder thread reads it while StopController and StopRecording
	 * clear it from other threads.
	 */
	protected volatile boolean doRun  = false;
	private long sampleCount = 0;
	private long encodedSamples = 0;
	private boolean muted = false;
	private double streamTime = 0;
	private boolean stereo = false;
	private long startTime = 0;
	private int defaultBitrate = 32;
	private long audioSampleTime = 0;
	private int trackId = 1;
	boolean recording = false;
	boolean playing = false;
	
	/**
	 * Second controller that receives every PCM block passed to nativeEncode; created by
	 * InitSubController.
	 */
	R5AudioController subController = null;
	
	ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	private long lastUpdateTime = 0;
	
	/**
	 * cfo receives the encoder's output format once and is then cleared; mdo receives every
	 * encoded output buffer. Only a controller with no sub controller calls either.
	 */
	public r5fl cfo = null;
	public r5bl mdo = null;
	
	public R5AudioController()
	{
	}

	/**
	 * Nearest-sample decimation of 16-bit mono PCM held as byte pairs: output sample k copies the
	 * input pair at byte offset ceil(2k*ratio), rounded down to even. From 16000 to 8000 Hz, 320
	 * input bytes give 160 output bytes, taking every other sample.
	 */
	public static byte[] downSampleMono(byte[] recData, float fromSampleRate, float to) {
		float ratio = (fromSampleRate/to);
		// The sample count rounds up: 202 bytes (101 samples) from 16000 to 8000 gives ceil(50.5)
		// = 51 samples, so 102 bytes.
		int nlen = integerFloorMax(recData.length/2/fromSampleRate*to)*2;
		byte[] newData = new byte[nlen];
		int pos = 0;
		while(pos < nlen) {
			int next = pos;
			int nposi = integerFloorMax(pos * ratio);
			if( nposi % 2 != 0 ) {
				nposi -= nposi % 2;
			}
			// Positions past the end of the input are left untouched.
			if( nposi <= recData.length - 2) {
				newData[pos] = recData[nposi];
				newData[pos+1] = recData[nposi+1];
				next = pos+1;
			}
			// A copied sample advances pos by two bytes; an out-of-range position advances it by
			// only one.
			pos = next + 1;
		}
		return newData;
	}
	
	public static boolean getHardwareEnabled()
	{
		return hardwareEnabled;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static R5AudioController getInstance()
	{
		if(instance == null)
			instance = new R5AudioController();
		return instance;
	}

	/**
	 * Rounds away from zero: 2.3 gives 3, -2.3 gives -3, and whole values such as 2.0 stay 2.
	 */
	public static int integerFloorMax(float number) {
		int i = (int)number;
		
		if (number < 0) {
			if (i > number) {
				i -= 1;
			}
		} else {
			if (i < number) {
				i += 1;
			}
		}
		
		return i;
	}
	
	public int BufferSize() {
		// The product is cast to int before integerFloorMax, so it truncates: a 641-byte minimum
		// becomes 705.1, then 705, then is padded to the even 706 so it holds whole 16-bit
		// samples.
		int min = R5AudioController.integerFloorMax((int)(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT) * 1.1f));
		if( min % 2 == 1 ) {
			min += 1;
		}
		return min;
	}

	/**
	 * subController exists at once, but starting it with the requested local bitrate is deferred
	 * to the main thread.
	 */
	public void InitSubController(int localBitrate) {
		//Start the sub controller on the main looper.
		subController = new R5AudioController();
		new Handler(Looper.getMainLooper()).post(new SubControllerStarter(this, localBitrate, this));	
	}
	
	
	//Start a new thread 
	public void StartController()
	{
		Log.d(TAG, "STARTING R5AUDIOCONTROLLER");
		new Thread(this, "R5AudioController").start();
		
	}
	

	public void StartPlayback(R5Stream s) {
		// Refuses to start twice, and refuses while recording at a rate other than 8000 Hz, since
		// playback forces the sampleRate that recording also uses.
		if(playing || (recording && sampleRate != 8000) )
			return;
		
		if( sampleRate != 8000 ) {
			sampleRate = 8000;
		}
		
		new Handler(Looper.getMainLooper()).post(new PlaybackStarter(this,s));	
	}
	

	public void StartRecording(R5Stream s,final IDataSink dataSink)
	{
		this.stream = s;
		new Handler(Looper.getMainLooper()).post(new RecordingStarter(this,dataSink));	
	}
	
	//Stop the running controller.
	public void StopController()
	{
		doRun = false;
	}
	
	public void StopPlayback()
	{
		playing = false;
		// playing is cleared at once so the feeder stops pulling audio, while the track teardown
		// runs later on the main thread.
		new Handler(Looper.getMainLooper()).post(new PlaybackStopper(this));
	}
	
	//Stop recording and release the recorder and encoder.
	public void StopRecording()
	{
		// Cleared first so run() stops reading from the recorder on its next pass.
		recording = false;
		
		if ( recorder != null ) {
			try {
				// stop is called only while recording and release only on an initialized recorder;
				// any exception is logged and the reference is still dropped.
				if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
					recorder.stop();
				if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED)
					recorder.release();
			} catch(Exception e) {
				e.printStackTrace();
			}
			recorder = null;
		}
		if (stream != null) {
			// shut down echo canceller
			if( echoCanceller != null ) {
				echoCanceller.close();
			}
		}
		if( encoder != null ) {
			encoder.stop();
			encoder.release();
			encoder = null;
		}
		
		// Stops the sub controller's loop and recording recursively and drops its encoder hooks
		// before releasing it.
		if( subController != null ) {
			subController.doRun = false;
			subController.StopRecording();
			
			subController.cfo = null;
			subController.mdo = null;
			
			
			subController = null;
		}
	}
	
	/**
	 * Builds a 7-byte ADTS header from the fields nativeEncode parses out of the codec-config
	 * buffer, so it is meaningful only after that buffer has arrived. Bytes 0-1 are the sync word
	 * with MPEG-4 and no CRC, the profile is the object type minus one, the 13-bit frame length
	 * includes the header, and the remaining bits set buffer fullness to all ones.
	 */
	public byte[] adtsHeader(int packetLen) {
	    int profile = audioObjectType - 1;
	    int freqIdx = sampleRateIndex;
	    int chanCfg = channelConfig;
	    // Example: packetLen 100 gives fullLen 107, so header[3] gets 107>>11 = 0, header[4] gets
	    // 107>>3 = 13 and header[5] gets (3<<5)+0x1F = 127.
	    int fullLen = packetLen + 7;
	    byte[] header = new byte[7];
	    header[0] = (byte)0xFF;
	    header[1] = (byte)0xF1;
	    header[2] = (byte)(((profile) << 6) + (freqIdx << 2) +(chanCfg >> 2));
	    header[3] = (byte)(((chanCfg & 3) << 6) + (fullLen >> 11));
	    header[4] = (byte)((fullLen & 0x7FF) >> 3);
	    header[5] = (byte)(((fullLen & 7) << 5) + 0x1F);
	    header[6] = (byte)0xFC;
	    return header;
	}
	
	/**
	 * Creates and starts an AAC encoder for the given format; nativeEncode returns early until
	 * encoder is set.
	 */
	protected void configureAudioCodec(MediaFormat format) {
		try {
			encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		encoder.start();
	}
	
	public long getAudioSampleTime() {
		return this.audioSampleTime;
	}
	
	public MediaFormat getMediaFormat() {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
		// The audio source's bit rate is multiplied by 1000 because MediaFormat takes bits per
		// second; stream must already be set.
		format.setInteger(MediaFormat.KEY_BIT_RATE, stream.getAudioSource().getBitRate() * 1000);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1); 
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampRate);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, 3);

		return format;
	}
	
	@Override
	public String getName() {
		return "AAC Encoder";
	}
	
	public R5PlaybackAudioHandler getPlaybackAudioHandler() {
		return this.playbackAudioHandler;
	}
	
	@Override
	public SDPTrack getSDPTrack() {
		return sdpTrack;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public double getStreamtimeMill()
	{
		return streamTime;
	}
	
	public boolean isControllerRunning() {
		return doRun;
	}
	
	//Is this stream muted?
	public boolean isMuted()
	{
		return muted;
	}

	public boolean isPlaybackRunning() {
		return playing;
	}
	
	public void muteAudio(boolean doMute)
	{
		muted = doMute;
	}
	
	/**
	 * Each call first drains every encoded frame already available without waiting, then queues
	 * the new PCM, so output trails input by at least one call. It does nothing when no encoder
	 * exists or the controller is stopped.
	 */
	protected void nativeEncode(byte[] data) {
		if( encoder == null ) return;
		
		if( !doRun ) {
			return;
		}
		ByteBuffer[] inBuffers = encoder.getInputBuffers();
		ByteBuffer[] outBuffers = encoder.getOutputBuffers();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		
		int outB = encoder.dequeueOutputBuffer(info,0);
		
		while( outB > -1 ) {
			// Only a buffer whose flags equal the codec-config flag is parsed, as
			// AudioSpecificConfig: 5 bits of object type, 4 bits of sample-rate index and 4 bits
			// of channel configuration, read across the first two bytes.
			if( MediaCodec.BUFFER_FLAG_CODEC_CONFIG == info.flags ) {
				// audioconfig.
				Log.d(TAG, "Size of config: " + info.size);
				
				this.aacConfig =  new byte[info.size];
				outBuffers[outB].get(this.aacConfig, 0, info.size);
				
				audioObjectType = ((aacConfig[0] >> 3) & 0x1f);
				sampleRateIndex = (((aacConfig[0] & 7) << 1) | ((aacConfig[1] >> 7) & 1));
				channelConfig = ((aacConfig[1] >> 3) & 15);
				
			} else {
				
				if( dataSink != null ) {
					if( info.size > 8191 ) {
						System.out.println("uhoh!");
					}
					// AU header section: 16-bit header length, then the frame size in 13 bits and a 3-bit index.
					int size = info.size << 3;
					// A 300-byte frame gives size 2400 = 0x0960, so bytes 2-3 are 0x09 0x60 and
					// the index bits stay zero; only frame sizes below 8192 fit in 13 bits.
					byte[] repack = new byte[info.size + 4];
					repack[0] = (byte)0x00;
					repack[1] = (byte)0x10;
					repack[2] = (byte)(( size >> 8 ) & 0xFF);
					repack[3] = (byte)(( size ) & 0xFF);
					
					outBuffers[outB].get(repack, 4, info.size);	
					
					IDataSink.PacketDataGroup pdg = new IDataSink.PacketDataGroup();
					pdg.source = this;
					// The timestamp is the one the encoder carries from the time queued with the
					// matching input below.
					pdg.timeUS = info.presentationTimeUs;

					IDataSink.PacketData pd = new IDataSink.PacketData();
					pd.outData = repack.clone();
					pdg.packets.add(pd);
					
					dataSink.write(pdg);
					
				}
				
			}
			
			if( subController == null ) {
				// cfo fires once, on the first output buffer of any kind, including the
				// codec-config buffer.
				if( this.cfo != null ) {
					this.cfo.omf(encoder.getOutputFormat());
					this.cfo = null;
				}
				if( mdo != null ) {
					mdo.ob(outBuffers[outB], info);
				}
			}
			
			// Each dequeued buffer is handed back to the codec so it can be reused for later
			// output.
			encoder.releaseOutputBuffer(outB, false);
			
			outB = encoder.dequeueOutputBuffer(info, 0);
		}
		
		
		int sent = 0;
		
		while (sent < data.length) {
			// Waits with no timeout for an input buffer; a negative index ends the loop and drops
			// the rest of the block.
			int inB = encoder.dequeueInputBuffer(-1);
			if (inB < 0)
				break;
			// Splits the block across several input buffers when it exceeds one buffer's limit.
			int len = data.length - sent > inBuffers[inB].limit() ? inBuffers[inB].limit() : data.length - sent;
			
			inBuffers[inB].put(data, sent, len);
			// Counts samples, not bytes: two bytes per mono sample, four per stereo pair.
			encodedSamples += len / (stereo ? 4 : 2);
			// Presentation time comes from the running sample count: 160 samples at 8000 Hz gives
			// 160/8.0 = 20 ms, so timeUs is 20000 and audioSampleTime is 20.
			long timeUs = (long)(((double)(encodedSamples) / (this.sampRate / 1000.0f)) * 1000.0);
			this.audioSampleTime = timeUs / 1000;
			encoder.queueInputBuffer(inB, 0, len, timeUs, 0);
			sent += len;
		}
		
		if( subController != null ) {
			// The sub controller encodes the identical PCM with its own encoder and sink.
			subController.nativeEncode(data);
		}
		
	}
	


    @Override
    public void run()
    {
    	doRun = true;
    	// Copies the requested rate as the working rate; initRecorder also sets sampRate from the
    	// recorder's actual rate.
    	this.sampRate = sampleRate;
    	sampleCount = 0;
    	encodedSamples = 0;
    	
    	if( sampRate > 16000 ) {
    		Log.d("R5AudioController", "Setting larger buffer size and disabling AEC for high sample rate");
    		frameSize = 1024;
    		mode = PlaybackMode.STANDARD;
    	
    	}
    	
    	
    	int minBufferSize = BufferSize();
    	// Both rings hold minBufferSize*100 shorts.
    	int bufferSize = minBufferSize*100;
    	
    	
    	SampleBuffer sb = new SampleBuffer(bufferSize);
    	// Local reference ring, not the playbackBuffer field: the feeder passes it to
    	// writeToTrack, which copies the played samples into it, and the AEC step below reads them
    	// as the far end.
    	SampleBuffer playbackBuffer = new SampleBuffer(bufferSize);
    	
    	// minBufferSize is in bytes, so rc is the number of 16-bit samples per recorder read.
    	int rc = minBufferSize/2;
    	
    	
    	short[] recData = new short[rc];
    	// Allocated after frameSize may have changed, and left as zeros, so a muted frame encodes
    	// one frame of silence.
    	byte[] muteData = new byte[frameSize*2];
    	
    	short[] bRead = new short[frameSize*2];
    	byte[] bWrite = new byte[frameSize*2];
    	short[] inRead = new short[frameSize];
    	
    	short[] outRead = new short[frameSize];
    	short[] output =  new short[frameSize];
    	
    	Log.d(TAG, "BufferSize: " + minBufferSize);
    	
    	Thread playbackThread = new Thread(new PlaybackFeeder(this, bRead, playbackBuffer));
    	
		 
        playbackThread.start(); 
    	
    	while( doRun ) {
    		
    		if(recording)
    		{
	    		int shortsRead = recorder.read(recData, 0, rc);
				sampleCount += shortsRead;
				// A long divided by an int, so streamTime holds whole seconds: 12000 samples at
				// 8000 Hz give 1.0.
				streamTime = sampleCount/sampRate;
				
				if( shortsRead > 0 ) {
					sb.write(recData, shortsRead);
					
					// Strictly greater, so some samples always stay buffered: with 160-sample
					// frames, 320 buffered samples yield one frame and leave 160.
					while( sb.available() > frameSize ) {
						sb.read(inRead, frameSize);
						
						
						if( playing && mode == PlaybackMode.AEC) {
							// Cancellation runs only when a full reference frame can be read;
							// otherwise the raw microphone frame is sent.
							if( playbackBuffer.available() >= frameSize*fillRatio && playbackBuffer.read(outRead) == frameSize) {
								
								try {
									echoCanceller.farendBuffer(outRead, frameSize);
									echoCanceller.echoCancellation(inRead, null, output, (short)frameSize, (short)echoDelay);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
								// Frames are serialized into bWrite as little-endian 16-bit PCM
								// for the audio source and the encoder.
								ByteBuffer.wrap(bWrite).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(output);
							} else {
								ByteBuffer.wrap(bWrite).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(inRead);
								
							}							
						} else {
							ByteBuffer.wrap(bWrite).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(inRead);
						}
						
						
						try
						{
							if(muted)
							{
								//On mute no soup for the person on the other end!
								if( stream.getAudioSource() != null )
									stream.getAudioSource().processData( muteData, streamTime);
								
								nativeEncode(muteData);

								
							} else {
								//get the data
								if( stream.getAudioSource() != null )
									stream.getAudioSource().processData( bWrite , streamTime);
								
								nativeEncode(bWrite);
							}
							
						} catch (IllegalStateException e) {
							// An encoder in the wrong state drops this frame and the loop
							// continues.
							Log.d(TAG, "Failed to encode");
						} 
					}
				}
    		}
    		
    		
    		try
    		{
    			Thread.sleep(2);
    		}
    		catch(Exception ie){}
    	
    	}
    	
    	try {
    		// Waits for the feeder, which exits once doRun is false, before tearing down recording
    		// and playback.
    		playbackThread.join();
    	} catch(Exception e) {}
    
    	
    	if( recording == true ) this.StopRecording();
    	if( playing == true ) this.StopPlayback();
    	
    }
    
    public void setHardwareEnabled(boolean value, Context context) {
    	hardwareEnabled = value;
    	this.context = context;
    }
    
    public void setPlaybackAudioHandler(R5PlaybackAudioHandler handler) {
    	this.playbackAudioHandler = handler;
    }
    
    public boolean setPlaybackGain(float leftGain) {
    	
    	if( audioTrack == null ) {
    		return false;
    	}
    	// Above API 21 setVolume is used; otherwise both stereo channels get the same gain.
    	if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
    		audioTrack.setVolume(leftGain);
    	} else {
    		audioTrack.setStereoVolume(leftGain, leftGain);
    	}
    	return true;
    }

	@Override
	public void setSDPTrack(SDPTrack sdpTrack) {
		this.sdpTrack = sdpTrack;
		// Writes the track id and the current sampRate as strings into fields of b; sampRate is
		// still 0 if neither run() nor initRecorder has set it.
		this.sdpTrack.b.d = String.valueOf(trackId);
		Log.d(TAG, "Setting sample rate for audio track to " + sampRate +" " + trackId);
		this.sdpTrack.b.c = String.valueOf(sampRate);

	}

	/**
	 * Plays at 8000 Hz mono 16-bit in streaming mode, with a buffer sized from the recorder's
	 * minimum; the voice-call stream is used when hardwareEnabled is set.
	 */
	final void initPlayback() {
		if( sampleRate != 8000 ) {
			sampleRate = 8000;
		}

		int minBuffSize = BufferSize();
		
		audioTrack = new AudioTrack( (hardwareEnabled ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC), sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffSize, AudioTrack.MODE_STREAM);
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			try {
				PlaybackParams pbParams = audioTrack.getPlaybackParams();
				// On API 23 and later the track plays silence instead of distorted audio when a
				// playback speed cannot be rendered.
				pbParams.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_MUTE);
				audioTrack.setPlaybackParams(pbParams);
			} catch(Exception e) {
				Log.d(TAG, "Set fallback mode failed: " + e.getMessage());
			}
		}
		audioTrack.setPlaybackRate(sampleRate);
		// Speakerphone is turned on whenever a context is present, whether or not hardwareEnabled
		// is set.
		if( context != null ) {
			AudioManager audioManager = ((AudioManager)(context.getSystemService(Context.AUDIO_SERVICE)));
			audioManager.setSpeakerphoneOn(true);
			Log.d(TAG, "SETTING SPEAKER PHONE ON FOR HADWARE ENCODING");
		} else {
			if( hardwareEnabled ) {
				Log.d(TAG, "No context set");
			}
		}
		Log.d(TAG, "Initilized Playback");
	}
	
	
	/**
	 * The order matters: sampRate must be read from the recorder before getMediaFormat uses it,
	 * and the encoder must exist before dataSink.audioCodecReady is signalled; dataSink must
	 * already be set.
	 */
	final void initRecorder() {
		Log.d(TAG, "InitRecorder");
		int minBufferSize = BufferSize();
		
		Log.d(TAG, "BUFFER SIZE: " +  minBufferSize );
    	recorder = new AudioRecord( (hardwareEnabled ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC), sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
    	
    	
    	sampRate = recorder.getSampleRate();
    	
    	recorder.startRecording();
    	
    	configureAudioCodec(getMediaFormat());

		echoCanceller = new MobileAEC(null);
		// The shared echo canceller is replaced on each call and set to its most aggressive mode.
		echoCanceller.setAecmMode(MobileAEC.AggressiveMode.MOST_AGGRESSIVE).prepare();
		
    	dataSink.audioCodecReady();
    	startTime = System.currentTimeMillis();
	}

	/**
	 * Moves whole frames from playbackBuffer into audioTrack until the buffer runs short or a
	 * write comes back short, or, when recording with AEC, until ref lacks room for another frame.
	 */
	final void writeToTrack(SampleBuffer ref) {
		// A track that exists but is not initialized defers playback to a later call; a null track
		// ends the loop below.
		if( audioTrack != null && audioTrack.getState() != AudioTrack.STATE_INITIALIZED ) {
			Log.d(TAG, "Waiting to playback for track to be ready");
			return;
		}
		boolean retVal = true;
		short[] data = new short[frameSize];

		while( retVal ) {
			if( recording && mode == PlaybackMode.AEC ) {
				if( ref.remaining() < frameSize ) {
					Log.d(TAG, "Overflow on read buffer");
					break;
				}
			}
			retVal = true;
			if( audioTrack == null ) break;
			if( playbackBuffer.available() >= frameSize ) {
				playbackBuffer.read(data);
				try {
					if( audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING )
						audioTrack.play();

					int written = audioTrack.write(data, 0, data.length);
					if( written < frameSize ) {
						retVal = false;
						// Unwritten samples are pushed back for the next call: writing 100 of 160
						// rewinds 60.
						playbackBuffer.rewind(frameSize-Math.max(written, 0));
						Log.d(TAG, "FAILED TO WRITE THEM ALL: " + written);
					}
					if( recording && mode == PlaybackMode.AEC ) {
						// Only the samples actually played are copied to the reference ring.
						ref.write(data, written);
					}
				} catch (Exception e) {
					retVal = false;
					Log.d(TAG, "Failed to play track");
					if( e != null && e.getMessage() != null ) {
						Log.d(TAG, e.getMessage());
					}
					break;
				}

			} else {
				retVal = false;
				break;
			}
		}
	}

	/**
	 * Fixed-size ring of 16-bit samples shared between threads; every operation locks the
	 * instance. count is the number of unread samples, so remaining() is the free space. Reads,
	 * writes and rewinds are all-or-nothing: a request that does not fit returns -1 and changes
	 * nothing.
	 */
	static class SampleBuffer {
		short[] data;
		
		int writePos = 0;
		int readPos = 0;
		int count = 0;
		
		
		public SampleBuffer() {
			//Default buffer is 8192 16bit pcm shorts.
			data = new short[8192];
		}
		
		public SampleBuffer(int size) {
			data = new short[size];
		}
		
		public int available() {
			synchronized(this) {
				return count;
			}

		}
		
		/**
		 * Moves readPos back by len to re-expose samples just read, wrapping from index 0 to the
		 * end of the array: readPos 50 and len 60 move back 50 to index 0 and then set readPos to
		 * length-10.
		 */
		int rewind(int len) {
			synchronized(this) {
				Log.d("SampleBuffer", "Rewinding shorts: " + len + " " + remaining());
				if( len > remaining() ) {
					Log.d("SampleBuffer", "not enough size to rewind! " + (count+len) + " " +  remaining());
					return -1;
				}
				int canWrite = Math.min(len, readPos);
				int needToWrap = len - canWrite;
				
				if( canWrite > 0 )  {
					readPos -= canWrite;
					count += canWrite;
				}
				
				if( needToWrap > 0 ) {
					readPos = data.length - needToWrap;
					count += needToWrap;
				}
				
				
				return len;
			}
		}
		
		int write(short[] n) {
			return write(n,n.length);
		}
		
		int write(short[] n, int len) {

			int canWrite, needToWrap;
			
			
			synchronized(this) {
				if( len > remaining() ) {
					Log.d("SampleBuffer", "No room in buffer!");
					try {
						throw new Exception();
					} catch( Exception e ) {
						e.printStackTrace();
						return -1;
					}
				}
				
				// Copies up to the end of the array, then wraps the rest to the front: capacity
				// 10, writePos 8 and len 5 put 2 samples at 8-9 and 3 at 0-2, leaving writePos 3.
				canWrite = Math.min(len, data.length-writePos);
				needToWrap = len - canWrite;
				
				if( canWrite > 0 )  {
					System.arraycopy(n, 0, data, writePos, canWrite);
					writePos += canWrite;
					count += canWrite;
				}
				
				if( needToWrap > 0 ) {
					System.arraycopy(n, canWrite, data, 0, needToWrap);
					writePos = needToWrap;
					count += needToWrap;
				}
				
				
				return len;
			}
		}

		int remaining() {
			synchronized(this) {
				return data.length - count;
			}
		}
		

		int read(short[] n) {
			return read(n,n.length);
		}
		
		int read(short[] n, int len) {
			int canRead, needToWrap;
			
			synchronized(this) {
				if( len > count ) {
					Log.d("SampleBuffer", "unable to read this many shorts!");
					return -1;
				}
				
				// The same split as write: first the part up to the array's end, then the rest
				// from index 0.
				canRead = Math.min(len, data.length-readPos);
				needToWrap = len - canRead;
				
				if( canRead > 0 ) {
					System.arraycopy(data, readPos, n, 0, canRead);
					count -= canRead;
					readPos += canRead;
				}
				
				if( needToWrap > 0 ) {
					System.arraycopy(data, 0, n, canRead, needToWrap);
					count -= needToWrap;
					readPos = needToWrap;
				}
				return len;
				
			}
		}
		
	}

	private class ByteHolder {
		public byte[] data;
		
		public ByteHolder(byte[] data) {
			this.data = data;
		}
		
	}
}
