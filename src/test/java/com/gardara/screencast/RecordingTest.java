/*
 * Tests whole recordings on servicerecorderLollipop. Consent is granted with
 * ScreenCaptureConsent.grant(); the service then counts down, captures onto a virtual display and
 * encodes. After stoprecorder it saves the file, inserts it into MediaStore and opens the library.
 * setUp installs an AudioRecord source that paces reads like a microphone and keeps each
 * AudioRecord the app opens, then binds the service. tearDown stops any recording, since that
 * state is static. Some tests swap Camera or MediaCodec shadows to drive the failure paths.
 * Host.await advances the main looper along with real time, so background work can progress.
 */
package com.gardara.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.provider.MediaStore;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Copy-on-write so the test can read the list while the audio side adds to it. addIfAbsent
	 * keeps one entry per AudioRecord, even if the provider is asked again for the same record.
	 */
	private final CopyOnWriteArrayList<AudioRecord> microphones = new CopyOnWriteArrayList<AudioRecord>();
	private servicerecorderLollipop service;

	@Before
	public void setUp() {
		// Like a microphone, the source gives its samples in real time.
		ShadowAudioRecord.setSourceProvider(record -> {
			microphones.addIfAbsent(record);
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
					try {
						// Sleeps bytes / (2 × rate × channels) seconds, assuming 16-bit samples.
						// At 16000 Hz stereo that is 64000 bytes a second, so a 3200-byte read
						// sleeps 1000 × 3200 / 64000 = 50 ms.
						Thread.sleep(1000L * size / (2L * record.getSampleRate() * record.getChannelCount()));
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					// Reports every requested byte as read and leaves the array as it was.
					return size;
				}
			};
		});
		// Bound after the source provider is set, so every AudioRecord the service opens uses it.
		service = Host.bindService(servicerecorderLollipop.class);
	}

	@After
	public void tearDown() {
		// the recorder's state is static: a failed test leaves no recording to the next
		servicerecorderLollipop.stopRecord();
	}

	@Test
	public void recordsWithSoundIntoLibrary() {
		// These list indexes give half the screen size, a 16000 Hz sampling rate, 2 channels and a
		// countdown that starts at 3, as asserted below.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prefSize", 0).putInt("prefSamplingRate", 1)
				.putInt("prefChannel", 1).putInt("prefDelay", 2).commit();
		// startrecorder finishes once the granted result arrives.
		assertTrue(Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant()).isFinishing());

		TextView countdown = (TextView) Host.window(R.id.countdownText);
		assertEquals("3", countdown.getText().toString());
		// The countdown window counts down to 0; recording then begins and the window is removed.
		Host.await("the countdown", () -> countdown.getText().toString().equals("0"));
		Host.await("the recording", () -> servicerecorderLollipop.isRecording());
		assertEquals(null, Host.window(R.id.countdownText));
		// Waits until an AudioRecord has been opened, so microphones.get(0) below exists.
		Host.await("the microphone", () -> !microphones.isEmpty());

		// the size, sampling rate and channels chosen reach the encoders
		DisplayMetrics screen = app.getResources().getDisplayMetrics();
		Display display = null;
		// Picks the virtual display named "screencast". If none is found, display stays null and
		// getRealMetrics throws.
		for (Display each : ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays())
			if (each.getName().equals("screencast"))
				display = each;
		DisplayMetrics captured = new DisplayMetrics();
		display.getRealMetrics(captured);
		// Half of each screen side, rounded down to an even number by clearing the low bit: 1080
		// gives 540, and 1366 gives 683, then 682.
		assertEquals((screen.widthPixels / 2) & ~1, captured.widthPixels);
		assertEquals((screen.heightPixels / 2) & ~1, captured.heightPixels);
		assertEquals(16000, microphones.get(0).getSampleRate());
		assertEquals(2, microphones.get(0).getChannelCount());

		// Waits for encoded bytes before stopping, so the saved file cannot be empty.
		Host.await("some sound", () -> new File(service.getOutputPath()).length() > 0);
		Activity stopper = Robolectric.buildActivity(stoprecorder.class).setup().get();
		// The library opens only after the file is saved; other started intents are dropped while
		// waiting.
		Host.await("the library", () -> {
			Intent next = Host.nextStarted();
			return next != null && next.getComponent().getClassName().equals(Records.class.getName());
		});
		assertTrue(stopper.isFinishing());
		File file = new File(service.getOutputPath());
		assertTrue(file.getPath().startsWith(utils.baseDir) && file.getName().endsWith(".mp4"));
		assertTrue(file.length() > 0);
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The first insert seen by the content resolver must carry the file path under DATA.
		assertEquals(file.getPath(), resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		// The toast text is the success string, a newline, then the path.
		assertEquals(app.getString(R.string.success) + "\n" + file.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingCameraPreviewStopsRecording() {
		// checkFront adds a camera preview window over the recording.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkFront", true).putInt("prefDelay", 0).commit();
		Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant());
		assertNotNull(Host.window(R.id.myCameraView));
		Host.await("the recording", () -> servicerecorderLollipop.isRecording());

		// Closing the preview removes its window and also ends the recording.
		Host.window(R.id.closepreview).performClick();
		assertEquals(null, Host.window(R.id.myCameraView));
		Host.await("the end of the recording", () -> shadowOf(service).isForegroundStopped());
		assertFalse(servicerecorderLollipop.isRecording());
	}

	@Test
	public void recordsAgainWithoutCountdownAfterOneWithCountdown() {
		// Delay index 1 gives a countdown on the first run. The second run, with no countdown,
		// must still start after the first one's countdown has finished.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkSound", false).putInt("prefDelay", 1).commit();
		Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant());
		Host.await("the first recording", () -> servicerecorderLollipop.isRecording());
		Robolectric.buildActivity(stoprecorder.class).setup();
		// Waiting for the first stop before asking again means the second recording starts from a
		// stopped recorder.
		Host.await("the end of the first recording", () -> shadowOf(service).isForegroundStopped());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prefDelay", 0).commit();
		Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant());
		Host.await("the second recording", () -> servicerecorderLollipop.isRecording());
		Robolectric.buildActivity(stoprecorder.class).setup();
		Host.await("the end of the second recording", () -> shadowOf(service).isForegroundStopped());
	}

	// a device whose one camera is held by another app
	@Implements(Camera.class)
	public static class CameraInUse extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Camera.open fails, as it does when another app holds the camera.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Config(shadows = CameraInUse.class)
	@Test
	public void previewWithoutSizeOrCameraRebuildsOnceOnRotation() {
		// An empty edX leaves the preview with no set size, and the camera cannot be opened.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkFront", true).putString("edX", "")
				.putBoolean("checkSound", false).putInt("prefDelay", 0).commit();
		// Registers one camera, so the app finds a camera to try.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		assertTrue(Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant()).isFinishing());
		// The service's surface callback is called directly with a 110 by 135 surface.
		service.surfaceCallback.surfaceChanged(((SurfaceView) Host.window(R.id.myCameraView)).getHolder(), 0, 110, 135);

		Intent rotated = new Intent(Intent.ACTION_CONFIGURATION_CHANGED);
		// A configuration change rebuilds the preview. Afterwards the window must still exist, and
		// configReceiver must be registered once, not once more per rebuild.
		app.sendBroadcast(rotated);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(Host.window(R.id.myCameraView));
		assertEquals(1, Collections.frequency(shadowOf(app).getReceiversForIntent(rotated), service.configReceiver));
		Host.await("the recording", () -> servicerecorderLollipop.isRecording());
		Robolectric.buildActivity(stoprecorder.class).setup();
		Host.await("the end of the recording", () -> shadowOf(service).isForegroundStopped());
	}

	// a device without the video encoder
	@Implements(MediaCodec.class)
	public static class NoEncoder extends ShadowMediaCodec {
		@Implementation
		protected static MediaCodec createEncoderByType(String type) throws IOException {
			// No video encoder can be created.
			throw new IOException("no encoder for " + type);
		}
	}

	@Config(shadows = NoEncoder.class)
	@Test
	public void encoderThatCannotStartShowsError() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkSound", false).putInt("prefDelay", 0).commit();
		Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant());
		// The failed start shows this toast, opens MainActivity and leaves nothing recording.
		Host.await("the error", () -> "Error during Record!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertFalse(servicerecorderLollipop.isRecording());
	}

	@Test
	public void refusedConsentRecordsNothing() {
		// A refusal comes with RESULT_CANCELED and no data. startrecorder finishes with a toast,
		// and no countdown window appears.
		assertTrue(Host.consent(Activity.RESULT_CANCELED, null).isFinishing());
		assertEquals("Permission to record screen denied", ShadowToast.getTextOfLatestToast());
		assertFalse(servicerecorderLollipop.isRecording());
		assertEquals(null, Host.window(R.id.countdownText));
	}
}
