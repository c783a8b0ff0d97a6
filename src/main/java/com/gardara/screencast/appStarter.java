/*
 * Binds to the recorder service, stops any recording in progress, then either shows the recorder's
 * hidden action bar again or opens MainActivity, and closes itself. The "checkMinimal" preference
 * read in onCreate chooses between the two paths. Before Lollipop, onCreate also starts a thread
 * that requests root and relaxes permissions on the framebuffer device nodes. Every decision
 * happens in onServiceConnected, so nothing is done if binding fails.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class appStarter extends Activity {

	private ScreencastServiceBinder.BindToken serviceBinding;
	private ServiceRecorder legacyRecorder = null;
	private RecorderLollipopInterface recorder = null;
	private boolean checkMinimal=false;
	private boolean isLollipop = false;
	SharedPreferences prefs;

	private ServiceConnection connection = new ServiceConnection() {

		// Converts the binder to the interface for this SDK level; everything after it uses that
		// same branch.
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				legacyRecorder = ServiceRecorder.ServiceRecorderStub.asInterface(service);
			} else {
				recorder = RecorderLollipopInterface.RecorderLollipopStub.asInterface(service);
			}
			Log.v("ServiceConnection", "StopRecorder - On Service connected !!");
			try {
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

					if (legacyRecorder.isRecording()) {
						legacyRecorder.stopRecord();
					}
				} else {
					if (recorder.isRecording()) {
						recorder.stopRecord();
					}

				}
				
				// With checkMinimal set, a hidden action bar is shown again; otherwise
				// MainActivity is started. finish() then runs either way, and any service error
				// also just finishes.
				if (checkMinimal==true)
				{
				
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					
					if (legacyRecorder.isActionBarShown() == false)
					{
						legacyRecorder.setActionBarShown(true);
						finish();
					}
				}
				else
				{

					if (recorder.isActionBarShown() == false)
					{
						recorder.setActionBarShown(true);
						finish();
					}
				}
				
				}
				else
				{
					Intent intent = new Intent(appStarter.this.getBaseContext(), MainActivity.class);
					appStarter.this.startActivity(intent);
				}
				
				finish();
			}

			catch (Exception e) {
				finish();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				legacyRecorder = null;
			} else {
				recorder = null;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// A null token means the service could not be bound, so the activity finishes and
		// onServiceConnected never runs.
		serviceBinding = ScreencastServiceBinder.bind(this, connection);

		if (serviceBinding == null) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		ScreencastServiceBinder.unbind(serviceBinding);

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			legacyRecorder = null;
		} else {
			recorder = null;
		}

		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		checkMinimal = prefs.getBoolean("checkMinimal", false);

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

			Thread rootThread = new Thread() {
				public void run() {
					try { 
						// The first su session only runs id to log whether uid=0 was granted; a
						// null line means no reply, and exit is sent only when a line came back.
						Process su = Runtime.getRuntime().exec("su");
						DataOutputStream os = new DataOutputStream(
								su.getOutputStream());
						DataInputStream osRes = new DataInputStream(
								su.getInputStream());

						// Getting the id of the current user to check if
						// this
						// is root
						os.writeBytes("id\n");
						os.flush();

						String currUid = osRes.readLine();
						boolean exitSu = false;
						if (null == currUid) {
							exitSu = false;
							Log.d("ROOT", "Can't get root access or denied by user");
						} else if (true == currUid.contains("uid=0")) {
							exitSu = true;
							Log.d("ROOT", "Root access granted");
						} else {
							exitSu = true;
							Log.d("ROOT", "Root access rejected: "
									+ currUid);
						}

						if (exitSu) {
							os.writeBytes("exit\n");
							os.flush();
						}
						su.destroy();

						// The second session pipes the chmod commands into a root shell and waits
						// for it to exit; IOExceptions, such as su being absent, are swallowed.
						Process rp = Runtime.getRuntime().exec("su -c sh");
						DataOutputStream os2 = new DataOutputStream(
								rp.getOutputStream());
						os2.write("chmod 664 /dev/graphics/fb0\n"
								.getBytes("ASCII"));
						os2.write("chmod 664 /dev/graphics/fb1\n"
								.getBytes("ASCII"));
						os2.write("chmod 664 /dev/graphics/fb2\n"
								.getBytes("ASCII"));
						os2.write("chmod 664 /dev/fb0\n".getBytes("ASCII"));
						os2.write("exit\n".getBytes("ASCII"));
						os2.flush();

						try {
							rp.waitFor();
							rp.exitValue();
						} catch (InterruptedException ex) {

						}
					} catch (IOException e) {

					}
				}
			};

			rootThread.start();

			isLollipop = false;
		} else {
			isLollipop = true;
		}
	}

}
