/*
 * Stopping works the same on every SDK level: whichever recorder interface the device uses
 * receives stopRecord as soon as the connection arrives. The binding made in onStart is released
 * in onStop, which also clears the interface reference.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds to the recorder service, stops the recording once connected, and closes itself.
 */
public class stoprecorder extends Activity {

	private ScreencastServiceBinder.BindToken serviceBinding;	
	private ServiceRecorder legacyRecorder = null;
	private RecorderLollipopInterface recorder = null;

	@Override
	protected void onStart() {
		super.onStart();
		// A null token means binding failed, so the activity closes without stopping anything.
		serviceBinding = ScreencastServiceBinder.bind(this, connection);
    	if (serviceBinding == null)
    		finish();
	}
	
	private ServiceConnection connection = new ServiceConnection() {
	          @SuppressWarnings("deprecation")
			@Override
	          public void onServiceConnected(ComponentName name, IBinder service) {
	        	  
	        	// The SDK check selects the legacy or the Lollipop interface; onStop and
	        	// onServiceDisconnected repeat it to clear the matching field.
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
	            		legacyRecorder = ServiceRecorder.ServiceRecorderStub.asInterface(service);	
	            }else{
	            		recorder = RecorderLollipopInterface.RecorderLollipopStub.asInterface(service);	        		
	            }	
	        	 
	        	 Log.v("ServiceConnection", "StopRecorder - On Service connected !!");
	         	  // Any exception, including one from stopRecord, is swallowed and skips finish,
	         	  // so the activity stays open until something else stops it.
	         	  try{
	        		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
	        			legacyRecorder.stopRecord();
	        		}else{
	        			recorder.stopRecord();
	        		}
					finish(); 									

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
	
	@Override
	protected void onStop() {
		// Unbinding before super.onStop pairs each bind made in onStart with a release.
		ScreencastServiceBinder.unbind(serviceBinding);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
    			legacyRecorder = null;
    		}else{
    			recorder = null;
    		}
		super.onStop();
	}
}
