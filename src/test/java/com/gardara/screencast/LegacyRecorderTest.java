/*
 * Runs the older servicerecorder through its binder on a device with no framebuffer. It sets the
 * defaults that startrecorder's legacy branch passes, starts recording, and waits for errordialog
 * to open. The status must name /dev/graphics/fb0 and match the text saved to
 * /sdcard/screencastLog.txt.
 */
package com.gardara.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LegacyRecorderTest {

	@Test
	public void recordingWithoutFramebufferOpensErrorDialogWithFfmpegLog() throws Exception {
		// Only the binder is used, so the service is created directly and not registered through
		// Host.
		servicerecorder service = Robolectric.buildService(servicerecorder.class).create().get();
		ServiceRecorder recorder = ServiceRecorder.ServiceRecorderStub.asInterface(
				service.onBind(new Intent(RuntimeEnvironment.getApplication(), servicerecorder.class)));
		// what startrecorder's legacy branch passes for its defaults
		recorder.setBitRate("-b 3000000");
		recorder.setSamplingRate("44100");
		recorder.setChannels(1);
		recorder.setSoundBitRate("128000");
		recorder.setSize("");
		recorder.setFrameRate("-r 25");
		recorder.setCountdownDelay(0);
		recorder.setAudioEnabled(true);

		recorder.startRecord();
		// isRecording is still true right after startRecord, before the failure is seen.
		assertTrue(recorder.isRecording());
		// Each loop takes one started intent and drops any that is not errordialog.
		Host.await("the error dialog", () -> {
			Intent next = Host.nextStarted();
			return next != null && next.getComponent().getClassName().equals(errordialog.class.getName());
		});
		// Once the dialog is up, recording has stopped.
		assertFalse(recorder.isRecording());
		assertTrue(recorder.getStatus(), recorder.getStatus().contains("/dev/graphics/fb0"));
		assertEquals(recorder.getStatus(), new String(Files.readAllBytes(Paths.get("/sdcard/screencastLog.txt")), StandardCharsets.UTF_8));
	}
}
