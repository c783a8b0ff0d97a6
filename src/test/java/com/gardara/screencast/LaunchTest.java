/*
 * Tests what launching the app does. appStarter either opens MainActivity or, in minimal mode,
 * shows a floating action bar; it also stops a recording that is running. The file also covers the
 * bar's exit button and the error dialog. setUp binds the real servicerecorderLollipop through
 * Host, so activities that bind the recorder receive its binder. Preferences committed before an
 * activity is built decide which branch it takes.
 */
package com.gardara.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app reads its settings from the default preferences; tests write them with commit before
	 * building an activity, so the values are in place when onCreate runs.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private servicerecorderLollipop service;

	@Before
	public void setUp() {
		// Done before any activity is built, because the binder is registered for bindService
		// here.
		service = Host.bindService(servicerecorderLollipop.class);
	}

	/**
	 * Host.nextStarted idles the main looper and takes the next started intent, so each call
	 * consumes one intent; a second call looks at the one after it.
	 */
	private void assertStarted(Class<?> activity) {
		Intent next = Host.nextStarted();
		assertNotNull(activity.getSimpleName() + " opens", next);
		assertEquals(activity.getName(), next.getComponent().getClassName());
	}

	@Test
	public void launchOpensMainScreen() {
		// With checkMinimal unset, appStarter starts MainActivity and finishes itself.
		Activity starter = Robolectric.buildActivity(appStarter.class).setup().get();
		assertStarted(MainActivity.class);
		assertTrue(starter.isFinishing());
	}

	@Test
	public void launchStopsRunningRecording() {
		// With sound off and delay index 0 there is no countdown, so the await below depends only
		// on the granted projection.
		prefs.edit().putBoolean("checkSound", false).putInt("prefDelay", 0).commit();
		Host.consent(Activity.RESULT_OK, ScreenCaptureConsent.grant());
		Host.await("the recording", () -> servicerecorderLollipop.isRecording());

		// Launching again while isRecording is true makes the service leave the foreground, which
		// is taken as the end of the recording.
		Robolectric.buildActivity(appStarter.class).setup();
		Host.await("the end of the recording", () -> shadowOf(service).isForegroundStopped());
		assertFalse(servicerecorderLollipop.isRecording());
	}

	@Test
	public void minimalModeShowsActionBar() {
		// With checkMinimal on, appStarter starts no activity; it adds a floating window holding
		// btn_move, and the service posts a foreground notification.
		prefs.edit().putBoolean("checkMinimal", true).commit();
		Activity starter = Robolectric.buildActivity(appStarter.class).setup().get();
		assertTrue(starter.isFinishing());
		assertNull(Host.nextStarted());
		assertNotNull(Host.window(R.id.btn_move));
		assertNotNull(shadowOf(service).getLastForegroundNotification());

		Host.window(R.id.btn_record).performClick();
		assertStarted(startrecorder.class);
		Host.window(R.id.btn_mylibrary).performClick();
		assertStarted(Records.class);

		// The settings button turns minimal mode off, opens MainActivity and removes the floating
		// window.
		Host.window(R.id.btn_setting).performClick();
		assertFalse(prefs.getBoolean("checkMinimal", true));
		assertStarted(MainActivity.class);
		assertNull(Host.window(R.id.btn_move));
	}

	@Test
	public void exitClosesActionBarAndAddAudioTrack() {
		prefs.edit().putBoolean("checkMinimal", true).putBoolean("LollipopExe", true).commit();
		Robolectric.buildActivity(appStarter.class).setup();
		Activity addAudio = Robolectric.buildActivity(activity_add_audio_track.class).setup().get();

		// Exit should close the floating bar and finish the open activity_add_audio_track; the
		// idle lets the queued closing work run first.
		Host.window(R.id.btn_exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Host.window(R.id.btn_move));
		assertTrue(addAudio.isFinishing());
	}

	@Test
	public void errorDialogShowsRecorderStatus() throws Exception {
		Robolectric.buildActivity(errordialog.class).setup();
		// Called for its idle of the main looper, so work queued by errordialog runs before the
		// latest dialog is read.
		Host.nextStarted();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("RECORDER ERROR", shadowOf(dialog).getTitle().toString());
		String text = ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString();
		assertTrue(text.startsWith("Your phone is rooted"));
		// The description ends, after a blank line, with the recorder's status as read through its
		// interface over the service's binder.
		assertTrue(text.endsWith("\n\n" + RecorderLollipopInterface.RecorderLollipopStub.asInterface(service.onBind(null)).getStatus()));
	}
}
