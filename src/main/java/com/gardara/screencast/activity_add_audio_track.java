/*
 * Lets the user pick an audio file, set music and video gains, and mix that track into the video
 * named by the "FILE" extra, writing a uniquely named .mp4 into the "DIRECTORY" extra. onCreate
 * reads those extras and wires the seek bars and a polling Handler. On Lollipop and later, it also
 * downloads and unpacks an ffmpeg module while the "LollipopExe" preference is unset. The chooser
 * result probes the video; clickApply runs videoTrimmer.mixAudio on a worker thread while the
 * Handler polls videoTrimmer's static progress fields each second. While started, the activity
 * stays bound to the recorder service and toggles its action bar layout on resume and pause.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class activity_add_audio_track extends Activity {

	/**
	 * Does the mixing; its cancel() is wired to the mixing dialog's cancel button.
	 */
	private videoTrimmer trimmer;
	private String sourceFile;
	private String outputDirectory;
	private Activity hostActivity;
	Handler progressHandler;
	private String musicFile;
	/**
	 * Gains passed to mixAudio, set from seek bar progress divided by 100; until a bar moves, the
	 * video stays at full gain and the music at 0.3.
	 */
	private float videoVolume = 1, musicVolume = 0.3f;
	/**
	 * Length of the source video in whole seconds, filled in after a file is picked; it is the
	 * divisor of the progress percentage.
	 */
	int durationSeconds;
	/**
	 * Tells mixAudio whether the source video already carries an audio stream to mix with.
	 */
	private boolean hasAudioStream = false;
	String outputFile;
	int selectMode;
	private int savedProgress = 0;
	boolean moduleInstalled = false;
	private String pendingText = "";
	private SharedPreferences preferences;
	/**
	 * Static, so the download task and the polling handler reach the same dialog; it is reassigned
	 * both by onCreateDialog(4) and by the download path in onCreate.
	 */
	static ProgressDialog progressDialog;
	private SharedPreferences appPreferences;
	private ScreencastServiceBinder.BindToken serviceBinding;
	LocalBroadcastManager localBroadcast;
	/**
	 * Only one of these two references is used, chosen by SDK level; the other stays null.
	 */
	private ServiceRecorder legacyRecorder = null;
	private RecorderLollipopInterface recorder = null;

	private ServiceConnection recorderConnection = new ServiceConnection() {

		// Converts the binder to the interface for this SDK level and asks the recorder to hide
		// its action bar layout by passing false; errors from that call are ignored.
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				legacyRecorder = ServiceRecorder.ServiceRecorderStub.asInterface(service);
			} else {
				recorder = RecorderLollipopInterface.RecorderLollipopStub.asInterface(service);
			}
			Log.v("ServiceConnection", "StopRecorder - On Service connected !!");
			try {
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					legacyRecorder.updateActionBarLayout(false);
				} else {
					recorder.updateActionBarLayout(false);
				}
			}

			catch (Exception e) {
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
		// Binding on each start and unbinding in onStop ties the connection to the visible
		// lifecycle; a null token means binding failed, so the screen closes.
		serviceBinding = ScreencastServiceBinder.bind(this,
				recorderConnection);
		if (serviceBinding == null) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		ScreencastServiceBinder.unbind(serviceBinding);
		// Clearing the reference makes onResume and onPause skip calls into an unbound service.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			legacyRecorder = null;
		} else {
			recorder = null;
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Passes false while in front and onPause passes true; if the service is not connected
		// yet, the call is skipped here and onServiceConnected makes it instead.
		super.onResume();
		try {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (legacyRecorder != null)
					legacyRecorder.updateActionBarLayout(false);
			} else {
				if (recorder != null)
					recorder.updateActionBarLayout(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (legacyRecorder != null)
					legacyRecorder.updateActionBarLayout(true);
			} else {
				if (recorder != null)
					recorder.updateActionBarLayout(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets other screens close this one with a local broadcast of the close action; it is
	 * registered in onCreate and removed in onDestroy.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent arg1) {

			if (arg1.getAction()
					.equals("com.gardara.screencast.activities.close")) {
				activity_add_audio_track.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcast.unregisterReceiver(closeReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Request 1 is the audio file chooser started by clickSelect.
		case 1:
			if (resultCode == RESULT_OK) {

				// only the first selected file is used
				@SuppressWarnings("unchecked")
				List<File> files = (List<File>) data
						.getSerializableExtra(FileChooserActivity.RESULTS);
				String fileName = "";
				Iterator<File> iterator = files.iterator();
				if (iterator.hasNext()) {
					fileName = iterator.next().getAbsolutePath();
				}

				// An empty result list leaves fileName empty, so musicFile and the text field keep
				// their previous values.
				if (fileName.length() > 0) {
					EditText et;
					et = (EditText) findViewById(R.id.editAudioFile);
					musicFile = fileName;
					et.setText(fileName);

					try {

						// Probes the video, not the music: an empty audioCodec means it has no
						// audio stream. The duration is parsed to milliseconds and then truncated
						// to seconds, so 95400 ms becomes 95. If probing throws, the earlier
						// durationSeconds and hasAudioStream remain.
						videoGetInfo info = new videoGetInfo();
						info.probeFile(sourceFile);
						if (info.audioCodec.length() == 0) {
							hasAudioStream = false;
						} else {
							hasAudioStream = true;
						}

						long dur = utils.parseTimeToMillis(info.getDuration());

						durationSeconds = (int) dur;
						durationSeconds = durationSeconds / 1000;

					} catch (Exception w) {
						w.printStackTrace();
					}
				}
			}
			break;
		}
	}

	public void clickSelect(View v) {
		selectMode = 2;
		Intent intent = new Intent(activity_add_audio_track.this,
				FileChooserActivity.class);
		intent.putExtra(FileChooserActivity.g_3, false);
		intent.putExtra(FileChooserActivity.j, false);
		// Accepts only names ending in one of the listed audio extensions; (?si) already makes the
		// match case-insensitive.
		intent.putExtra(
				FileChooserActivity.REGEX_FILENAME_FILTER,
				"(?si).*\\.(mp3|MP3|aac|AAC|wav|WAV|flac|FLAC|ogg|OGG|vorbis|VORBIS|mpc|MPC|mp2|MP2|aiff|AIFF|wma|WMA|ape|APE)$");

		startActivityForResult(intent, 1);

	}

	public void clickCancel(View v) {
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		// Shown by clickApply. Back cannot close it; only the handler dismisses it when mixing
		// ends, and its button only asks the trimmer to stop.
		case 4: // progress for mixing
			progressDialog = new ProgressDialog(hostActivity);
			progressDialog.setIcon(R.drawable.mixer);
			progressDialog.setTitle(activity_add_audio_track.this
					.getString(R.string.mixerTitle));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("");
			progressDialog.setCancelable(false);
			progressDialog.setButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancel mixing
							trimmer.cancel();
						}
					});
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	public void clickApply(View v) {

		// A null or empty musicFile both mean no file has been chosen yet.
		if (musicFile == null) {
			Toast.makeText(getApplicationContext(),
					"You must select a music file first.", Toast.LENGTH_LONG)
					.show();
		} else {

			if (musicFile.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"You must select a music file first.",
						Toast.LENGTH_LONG).show();
			} else {

				// showDialog must come first because it builds progressDialog through
				// onCreateDialog on first use; the empty message then starts the once-per-second
				// polling loop.
				showDialog(4);
				progressDialog.setProgress(0);
				progressHandler.sendEmptyMessage(0);

				Thread mixThread = new Thread() {
					public void run() {
						try {

							// The output base name is the source name up to its last dot, so
							// "rec.mp4" gives "rec"; a name with no dot makes substring throw,
							// which lands in the catch.
							String fName = (new File(sourceFile)).getName();
							String fileNoExt = fName.substring(0,
									fName.lastIndexOf("."));

							outputFile = utils.uniqueMixFilePath(outputDirectory, fileNoExt, ".mp4");

							trimmer.mixAudio(sourceFile, musicFile, outputFile,
									videoVolume, musicVolume,
									durationSeconds, hasAudioStream);
						}

						catch (Exception w) {
							w.printStackTrace();
							// Setting the shared finished flag on failure lets the polling handler
							// dismiss the dialog and close the activity instead of polling
							// forever.
							videoTrimmer.finished = true;
						}

					}
				};
				mixThread.start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_audio_track_layout);

		localBroadcast = LocalBroadcastManager.getInstance(activity_add_audio_track.this);
		IntentFilter l = new IntentFilter();
		l.addAction("com.gardara.screencast.activities.close");
		localBroadcast.registerReceiver(closeReceiver, l);

		Intent intent = getIntent();
		sourceFile = intent.getStringExtra("FILE");
		outputDirectory = intent.getStringExtra("DIRECTORY");

		trimmer = new videoTrimmer();
		hostActivity = this;
		// Runs on the UI thread and re-posts itself every 1000 ms until videoTrimmer.finished
		// turns true. It then resets the flag so a later mix starts clear, dismisses the dialog
		// and finishes the activity.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if (videoTrimmer.finished) {
					videoTrimmer.finished = false;
					progressDialog
							.setMessage(activity_add_audio_track.this
									.getString(R.string.finished));
					progressDialog.dismiss();
					activity_add_audio_track.this
							.setProgressBarIndeterminateVisibility(false);
					activity_add_audio_track.this.finish();
				} else {

					progressDialog.setMessage(outputFile + "\nDone: "
							+ videoTrimmer.progressText + "");

					int progress;

					// The percentage is progressSeconds divided by durationSeconds times 100,
					// truncated; 30 of 120 seconds gives 25.
					float f = (float) videoTrimmer.progressSeconds;
					f = f / durationSeconds;

					f = f * 100;
					progress = (int) f;

					progressDialog.setProgress(progress);

					progressHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		appPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// This flag is written only after a download that was not cancelled and unpacked
		// successfully.
		moduleInstalled = appPreferences.getBoolean("LollipopExe", false);

		SeekBar seekBar = (SeekBar) findViewById(R.id.volume_bar_music);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			
			public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
				musicVolume = (float) progress / 100;

			}
		});

		seekBar = (SeekBar) findViewById(R.id.volume_bar_video);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			
			public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
				videoVolume = (float) progress / 100;

			}
		});

		

		// The download runs only on Lollipop and later and only while the flag is unset. Both the
		// dialog button and a cancel set utils.downloadCancelled, which the download loop checks
		// after each chunk.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (moduleInstalled == false) {

				// Reset first so a cancel left over from an earlier attempt does not stop this
				// download at once.
				utils.downloadCancelled=false;

				progressDialog = new ProgressDialog(
						activity_add_audio_track.this);
				progressDialog
						.setMessage("Downloading module for Lollipop.\n\nPlease wait until finished...");
				progressDialog.setIndeterminate(false);
				progressDialog.setMax(100);
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setButton(activity_add_audio_track.this
						.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								utils.downloadCancelled=true;
							}
						});

				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface arg0) {
								utils.downloadCancelled=true;

							}
						});

				progressDialog.show();

				FfmpegDownloadTask download = new FfmpegDownloadTask();
				// Only a procValue of 3 makes a successful unpack set the "LollipopExe" flag.
				download.procValue = 3;
				download.execute("http://downloads.example/lollipop/ffmpeg.zip");

			}

		}

	}
	
	/**
	 * Writes every zip entry to the same private file named ffmpeg, so with several entries the
	 * last one wins, and marks it executable after each entry. On success it closes the stream and
	 * deletes the zip; an IOException returns false and leaves the zip on disk.
	 */
	private boolean extractZip(String file) {
        byte[] buffer = new byte[1024];
        try {
            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zis = new ZipInputStream(
                    new BufferedInputStream(fis));
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int count;

                String filename = "ffmpeg";

                FileOutputStream fout = openFileOutput(filename, Context.MODE_WORLD_READABLE);
                // Copies in chunks of up to 1024 bytes; baos is reset after each write, so each
                // write carries only the current chunk.
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    byte[] bytes = baos.toByteArray();
                    fout.write(bytes);
                    baos.reset();
                }

                fout.close();
                zis.closeEntry();
                
                File isFile = getFileStreamPath("ffmpeg");
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    isFile.setExecutable(true);
                } else {
                    Runtime.getRuntime().exec("chmod 777 " + isFile.getPath());
                }
                

            }
            zis.close();
            new File(file).delete();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
	
	/**
	 * Runs downloadFile on a background thread and always returns null; the outcome shows only in
	 * the preferences, the fields and the dismissed dialog.
	 */
	private final class FfmpegDownloadTask extends AsyncTask<String, Void, Object> {

        public int procValue = 0;

        protected Object doInBackground(String... url) {
        	
        FfmpegDownloadTask.this.downloadFile(url);
            return null;
        }

        private String downloadFile(String... url) {
            int count;

            try {

                String root = getFilesDir().getPath();
                URL url2 = new URL(url[0]);
                URLConnection conection = url2.openConnection();
                conection.connect();
                // The content length is the denominator of the progress, so 512 of 1024 bytes
                // gives 50.
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url2.openStream());
                OutputStream output = new FileOutputStream(root + "/" + "ffmpeg.zip");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {

                    total += count;
                    progressDialog.setProgress((int) (total * 100 / lenghtOfFile));

                    output.write(data, 0, count);
                    
                    // Checked after the write, so the chunk read when cancel arrives is still
                    // saved.
                    if (utils.downloadCancelled == true)
                    	break;
                }

                output.flush();
                output.close();
                input.close();
                
                // The preferences and moduleInstalled change only when the download was not
                // cancelled and extraction succeeded; otherwise the flag stays unset, and the next
                // onCreate tries again.
                if (utils.downloadCancelled == false && extractZip(root + "/ffmpeg.zip"))
                {
                	
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putInt("procValue", procValue);
                savedProgress = procValue;
                prefEditor.commit();
                
                if (procValue==3)
                {
                	prefEditor.putBoolean("LollipopExe", true);
                    prefEditor.commit();
                    moduleInstalled = true;
                }
                
                }

                // The dialog is dismissed on every outcome, including exceptions, so the
                // non-cancelable dialog does not stay up.
                progressDialog.dismiss();

            } catch (Exception e) {
            	progressDialog.dismiss();
            }

            return null;

        }

    }

}
