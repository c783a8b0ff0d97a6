/*
 * Binds to the recorder service when the activity starts and, once connected, shows an alert with
 * an error message followed by the status text the service reports. The binder is wrapped in the
 * legacy or the Lollipop recorder interface depending on the SDK level, and the same check picks
 * which one is asked for status and which one is cleared. The dialog is requested only from the
 * connection callback, and the binding made in onStart is released in onStop.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

//Error Dialog Activity
public class errordialog extends Activity {
	private ServiceRecorder legacyRecorder = null;
	private RecorderLollipopInterface recorder = null;
    private ScreencastServiceBinder.BindToken serviceBinding;

	@Override
	protected void onStart() {
		super.onStart();
		serviceBinding = ScreencastServiceBinder.bind(this, connection);
    	if (serviceBinding == null)
    		finish();
	}
	
	  private ServiceConnection connection = new ServiceConnection() {

	        @Override
	        public void onServiceConnected(ComponentName name, IBinder service) {
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
	        		legacyRecorder = ServiceRecorder.ServiceRecorderStub.asInterface(service);	
	        	}else{
	        		recorder = RecorderLollipopInterface.RecorderLollipopStub.asInterface(service);	        		
	        	}

	       		try {
					// Managed dialogs are built by onCreateDialog only on the first request for an
					// id, so the status text is read once per activity instance; any exception
					// here is swallowed.
					showDialog(2);	// Error Dialog
	       		} catch (Exception e) {
	       		}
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
	protected Dialog onCreateDialog(int id) { 
	    AlertDialog dialog = null;
	    AlertDialog.Builder builder;
	    Context mContext = errordialog.this;
	    View layout;  
	    switch (id) {
	    case 2: // Error Dialog
			LayoutInflater inflater = LayoutInflater.from(mContext);  
			layout = inflater.inflate(R.layout.dialog, null);
			TextView txtDescription = (TextView) layout.findViewById(R.id.txtDescription); 
			try {
				// The status is fetched over the binder while the dialog is built; a
				// RemoteException leaves the description as the layout defines it.
				txtDescription.setText("Your phone is rooted but screencast " +
	            		"can't record screen. Try another CPU mode in the menu. " +
	            		"Tegra devices are badly supported at this time (we are working " +
	            		"on it), so maybe at this time your device is not supported. " +
	            		"Here is the log, please send us the file /sdcard/screencastLog.txt " +
	            		"to be able to improve our application\n\n" + (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? legacyRecorder.getStatus(): recorder.getStatus())
	            		);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.info);
			builder.setTitle("RECORDER ERROR");
			builder.setView(layout);
			// An empty listener is enough, because AlertDialog buttons dismiss the dialog after
			// their listener runs.
			builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = builder.create();
		break;

	    default:
	    	dialog = null;
	    }
	    return dialog;
	}
		  
	@Override
	protected void onStop() {
		// Unbinding here pairs with the bind in onStart; onServiceDisconnected clears the same
		// field if the service goes away first.
		ScreencastServiceBinder.unbind(serviceBinding);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
    			legacyRecorder = null;
		}else{
    			recorder = null;
		}
		super.onStop();
	}	
}
