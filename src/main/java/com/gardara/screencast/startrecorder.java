/*
 * Starts or toggles a screen recording through the bound recorder service, using settings read
 * from the default shared preferences. Once connected, devices before Lollipop get every setting
 * pushed to the legacy interface, which is then told to stop if it reports a recording and to
 * start otherwise, and the activity finishes. On Lollipop and later the connection only launches
 * the system screen-capture permission request; onActivityResult then reads the same preferences,
 * copies them into RecordingSettings with the granted result, configures the recorder and starts
 * it. The service is bound in onStart and unbound in onStop.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

public class startrecorder extends Activity {

    SharedPreferences prefs; 
    /**
     * Most of these indexes are positions into string-array resources; the size, delay and channel
     * indexes are used as plain numbers instead.
     */
    private int frameRateIndex;
    private int sizeIndex;
    private int bitRateIndex;
    private int soundBitRateIndex;
    private int samplingRateIndex;
    private int delayIndex;
    private int channelIndex;
	private ScreencastServiceBinder.BindToken serviceBinding;	
	private ServiceRecorder legacyRecorder = null;
	private RecorderLollipopInterface recorder = null;

	
	@Override
	protected void onStart() {
		super.onStart();
		serviceBinding = ScreencastServiceBinder.bind(this, connection);
    	if (serviceBinding == null)
    		finish();
	}
	
	private ServiceConnection connection = new ServiceConnection() {
	          @SuppressWarnings("deprecation")
			@Override
	          public void onServiceConnected(ComponentName name, IBinder service) {
	        	  
	        	// The same SDK test is repeated in onStop and onServiceDisconnected, so on a given
	        	// device only one of the two interface fields is used.
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
	            		legacyRecorder = ServiceRecorder.ServiceRecorderStub.asInterface(service);	
	            }else{
	            		recorder = RecorderLollipopInterface.RecorderLollipopStub.asInterface(service);	        		
	            }	
	 	        
	        	   Log.v("ServiceConnection", "StopRecorder - On Service connected !!");
	         	  try{
		        	 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
		        		 // A failure anywhere in this block, such as an index beyond its array or
		        		 // non-numeric preview text, skips the setters after it but not the toggle
		        		 // below.
		        		 try {
		    	  			  prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		    	  			  // Missing keys fall back to fixed indexes, e.g. no prefFrameRate
		    	  			  // means index 4, the fifth framerate_array entry.
		    	  			  frameRateIndex = prefs.getInt("prefFrameRate", 4);
		    	  			  sizeIndex = prefs.getInt("prefSize", 1);
		    	  			  bitRateIndex = prefs.getInt("prefBitRate", 5);
		    	  			  samplingRateIndex = prefs.getInt("prefSamplingRate", 3);
		    	  			  channelIndex = prefs.getInt("prefChannel", 0);
		    	  			  delayIndex = prefs.getInt("prefDelay", 4);
		    	  			  soundBitRateIndex = prefs.getInt("prefBitRateSound", 4);
		    	  			  boolean recordSound = prefs.getBoolean("checkSound", true);
		    	  			  boolean lowPriority = prefs.getBoolean("checkNotif", false);
		    	  			  boolean recordTouches = prefs.getBoolean("checkTouches", false);
		    	  			  boolean recordFront = prefs.getBoolean("checkFront", false);
		    	  			  String previewWidth = prefs.getString("edX", "100");
		    	  			  String previewHeight = prefs.getString("edY", "125");
		    	  			  
			           		String bitRate = getResources().getStringArray(R.array.bitrate_array)[bitRateIndex];
			           		String soundBitRate = getResources().getStringArray(R.array.bitrate_sound_array)[soundBitRateIndex]; 
			           		String samplingRate = getResources().getStringArray(R.array.SamplingRate_array)[samplingRateIndex];
			           		String frameRate = getResources().getStringArray(R.array.framerate_array)[frameRateIndex];
			           		
			           		// The legacy interface takes bit rate, frame rate and size as
			           		// ready-made option strings, e.g. "-b " followed by the bitrate_array
			           		// entry.
			           		legacyRecorder.setBitRate("-b " + bitRate);
		            		legacyRecorder.setSamplingRate(samplingRate);
			           		// The channel count is the stored index plus one, so index 0 sends 1.
			           		legacyRecorder.setChannels(channelIndex + 1);
		            		legacyRecorder.setSoundBitRate(soundBitRate);	
		            		
			           		// From KitKat on every size option sends an empty size string; earlier
			           		// releases get the screen scaled by half for sizeIndex 0, two thirds
			           		// for 1 and unscaled otherwise, e.g. a 720x1280 screen gives "-s
			           		// 360x640", "-s 480x853" or "-s 720x1280".
			           		if(sizeIndex==0){
			           			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			           				legacyRecorder.setSize( "");
			           			} else {
			           				Point point = getScreenSize(getWindowManager().getDefaultDisplay());
			           				int w = point.x;
			           				int h = point.y;
			           				legacyRecorder.setSize( "-s " + String.valueOf(w/2) + "x" + String.valueOf(h/2));
			           			}
			           		}else if(sizeIndex==1){
			           			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			           				legacyRecorder.setSize( "");
			           			} else {
			           				Point point = getScreenSize(getWindowManager().getDefaultDisplay());
			           				int w = point.x;
			           				int h = point.y;
			           				// The cast truncates the float result, so 1280 becomes 853,
			           				// not 853.33.
			           				legacyRecorder.setSize( "-s " + String.valueOf((int)(w/3.0f*2.0f)) + "x" + String.valueOf((int)(h/3.0f*2.0f)));
			           			}
			           		}else{
			           			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			           				legacyRecorder.setSize( "");
			           			} else {
			           				Point point = getScreenSize(getWindowManager().getDefaultDisplay());
			           				int w = point.x;
			           				int h = point.y;
			           				legacyRecorder.setSize( "-s " + String.valueOf(w) + "x" + String.valueOf(h));
			           			}			        		   
			           		}
			           		legacyRecorder.setFrameRate( "-r " + frameRate);
		            		// The countdown delay is passed as the raw preference index, not as an
		            		// array entry.
		            		legacyRecorder.setCountdownDelay(delayIndex);
		            		
		            		legacyRecorder.setAudioEnabled(recordSound);
		            		legacyRecorder.setLowPriority(lowPriority);
		            		legacyRecorder.setShowTouches(recordTouches);
		            		legacyRecorder.setShowCameraPreview(recordFront);
		            		// Integer.valueOf throws NumberFormatException for non-numeric edX or
		            		// edY text, which the catch below reports.
		            		legacyRecorder.setPreviewSize(Integer.valueOf(previewWidth),Integer.valueOf(previewHeight));
		        		 } catch(Exception ex) {
		        			 ex.printStackTrace();
		        		 }
		            		
				        	// Runs even if the settings block failed. Stops the recording when the service
				        	// reports one, and starts one otherwise.
				        	if (legacyRecorder != null){
				        		try {
				        			if (legacyRecorder.isRecording()) {
				        				legacyRecorder.stopRecord();
				        			} else {
				        				legacyRecorder.startRecord();
				        			}
				        		} catch(Exception ex) {
				        			ex.printStackTrace();
				        		}
				        	}
			        	// The activity finishes whether the toggle worked or not.
			        	finish();
		            }else{
		            		// Request code 1 ties this permission prompt to the branch in
		            		// onActivityResult.
		            		MediaProjectionManager mgr = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		            		Intent intent = mgr.createScreenCaptureIntent();
		            		startActivityForResult(intent, 1);
		            }
	    		} catch(Exception ex) {}   	            	  
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName name) {
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            			legacyRecorder = null;
	        	}else{
	        			recorder = null;
	        	}
	        }
	  };
	  
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Screen size, falling back to the deprecated getters on old devices.
     */
    @SuppressWarnings("deprecation")
	private static Point getScreenSize(Display display) {
            Point point = new Point();
            // Display.getSize is missing on the oldest releases, where calling it raises
            // NoSuchMethodError and the width and height getters are used instead.
            try {
                    display.getSize(point);
            } catch (NoSuchMethodError e) {
                    point.x = display.getWidth();
                    point.y = display.getHeight();
            }
            return point;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("Screencast main", "onActivityResult. resultCode=" + resultCode + " - data=" + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; a refused or cancelled prompt shows a toast and closes
		// the activity without touching the recorder.
		if (requestCode == 1) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(this, "Permission to record screen denied", Toast.LENGTH_LONG).show();
				finish(); 
				return;
			}
			
			// Get Settings
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			
			// Keys and defaults match those on the legacy path, so both paths start from the same
			// stored choices.
			frameRateIndex = prefs.getInt("prefFrameRate", 4);
			sizeIndex = prefs.getInt("prefSize", 1);
			bitRateIndex = prefs.getInt("prefBitRate", 5);
			samplingRateIndex = prefs.getInt("prefSamplingRate", 3);
			channelIndex = prefs.getInt("prefChannel", 0);
			delayIndex = prefs.getInt("prefDelay", 4);
			soundBitRateIndex = prefs.getInt("prefBitRateSound", 4);
			
			boolean recordSound = prefs.getBoolean("checkSound", true);
			boolean lowPriority = prefs.getBoolean("checkNotif", false);
			boolean recordTouches = prefs.getBoolean("checkTouches", false);
			boolean recordFront = prefs.getBoolean("checkFront", false);
			String previewWidth = prefs.getString("edX", "100");
			String previewHeight = prefs.getString("edY", "125");
	      
			// These array lookups run outside the try below, which catches only RemoteException.
			String bitRate = getResources().getStringArray(R.array.bitrate_array)[bitRateIndex];
			String soundBitRate = getResources().getStringArray(R.array.bitrate_sound_array)[soundBitRateIndex]; 
			String samplingRate = getResources().getStringArray(R.array.SamplingRate_array)[samplingRateIndex]; 
			String frameRate = getResources().getStringArray(R.array.framerate_array)[frameRateIndex];
			
			try{
				// RecordingSettings receives converted copies, the sampling rate as an int and
				// channels as index plus one, while the recorder gets the raw strings and the
				// channel index.
				RecordingSettings.recordSound = recordSound;
				RecordingSettings.bitRate = bitRate;
				RecordingSettings.soundBitRate = soundBitRate;
				RecordingSettings.samplingRate = Integer.valueOf(samplingRate);
				RecordingSettings.channels = channelIndex + 1;
				RecordingSettings.frameRate = frameRate;
				RecordingSettings.sizeOption = sizeIndex;
		
				// Unlike the legacy path, values go without option prefixes, and size is sent as
				// the option index rather than computed pixels.
				recorder.setBitRate(bitRate);
            		recorder.setSamplingRate(samplingRate);
            		recorder.setChannelIndex(channelIndex);
            		recorder.setSoundBitRate(soundBitRate);	
				recorder.setFrameRate(frameRate);
            		recorder.setCountdownDelay(delayIndex);
            		recorder.setSizeOption(sizeIndex);
            		recorder.setAudioEnabled(recordSound);
            		recorder.setLowPriority(lowPriority);
            		recorder.setShowTouches(recordTouches);
            		recorder.setShowCameraPreview(recordFront);
            		try {
            			recorder.setPreviewSize(Integer.valueOf(previewWidth),Integer.valueOf(previewHeight));
            		} catch(NumberFormatException ex) {
            			// Non-numeric edX or edY text keeps the preview's size, as on the legacy path.
            			ex.printStackTrace();
            		}
				// The permission result is stored in RecordingSettings before startRecord is
				// called, so it is already in place when that call is made.
				RecordingSettings.resultData = data;
				RecordingSettings.resultCode = resultCode;
            
				recorder.startRecord();
				// A RemoteException from any recorder call skips this finish, leaving the activity
				// open.
				finish();
			}catch(RemoteException ex){
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onStop() {
		// Clearing the interface together with the binding mirrors onServiceDisconnected, so code
		// running after onStop finds it null until the next connection.
		ScreencastServiceBinder.unbind(serviceBinding);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
    			legacyRecorder = null;
    		}else{
    			recorder = null;
    		}
		super.onStop();
	}
}
