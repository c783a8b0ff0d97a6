/*
 * Drives activity_add_audio_track under Robolectric while a real ffmpeg at videoTrimmer.ffmpegPath
 * builds the fixtures and does the mixing. Short test videos are written into utils.baseDir, the
 * activity is opened on one with the FILE and DIRECTORY extras, and each test waits with
 * Host.await until the work it started is done. The module download is checked against a local
 * HTTP server; the other tests mark the module as installed and go through choosing music,
 * applying, and probing the result with videoGetInfo.
 */
package com.gardara.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddAudioTrackTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * -v error keeps ffmpeg's output short, inheritIO shows it in the test log, and a nonzero exit
	 * fails the test right where the fixture is made.
	 */
	private static void ffmpeg(String... args) throws Exception {
		ArrayList<String> command = new ArrayList<String>(Arrays.asList(videoTrimmer.ffmpegPath, "-v", "error", "-y"));
		command.addAll(Arrays.asList(args));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/**
	 * Two seconds of 160x120 test pattern at 10 fps in mpeg4, plus a sine tone in AAC when sound
	 * is true; the two seconds are what durationSeconds and the probed duration are checked
	 * against.
	 */
	private static File video(String name, boolean sound) throws Exception {
		new File(utils.baseDir).mkdirs();
		File video = new File(utils.baseDir, name);
		if (sound)
			ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=2",
					"-c:v", "mpeg4", "-c:a", "aac", video.getPath());
		else
			ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-c:v", "mpeg4", video.getPath());
		return video;
	}

	private Activity open(File video) {
		Intent intent = new Intent(app, activity_add_audio_track.class).putExtra("FILE", video.getPath()).putExtra("DIRECTORY", utils.baseDir);
		return Robolectric.buildActivity(activity_add_audio_track.class, intent).setup().get();
	}

	@Test
	public void firstOpenDownloadsModule() throws Exception {
		// A one-entry archive holding a file named ffmpeg; the first response serves only its
		// first 40 bytes.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("ffmpeg"));
			out.write("#!/bin/sh\n".getBytes("UTF-8"));
		}
		// first a download cut short
		byte[][] served = { Arrays.copyOf(zip.toByteArray(), 40) };
		// Removes any archive left by an earlier run, so the later checks that it is gone test
		// this run alone.
		new File("/sdcard/ffmpeg.zip").delete();
		// downloads.example is this machine's server, reached as a proxy
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Sends whatever served[0] holds at request time; the one-element array lets the test
		// change the body, since the lambda can capture only effectively final locals.
		server.createContext("/lollipop/ffmpeg.zip", exchange -> {
			exchange.sendResponseHeaders(200, served[0].length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(served[0]);
			}
		});
		server.start();
		// Plain-http requests through HttpURLConnection follow these properties, so the download
		// reaches the server bound above on its free port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			File video = video("download.mp4", false);
			open(video);
			Host.await("the download", () -> !activity_add_audio_track.progressDialog.isShowing());
			// A cut-short archive must leave the module marked as not installed and the partial
			// file deleted.
			assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("LollipopExe", false));
			assertFalse(new File("/sdcard/ffmpeg.zip").exists());
			served[0] = zip.toByteArray();
			open(video);
			Host.await("the module", () -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("LollipopExe", false));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		// The module ends up in the app's files directory, executable, with procValue stored as 3.
		File module = app.getFileStreamPath("ffmpeg");
		assertTrue(module.canExecute());
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("procValue", 0));
		assertFalse(new File("/sdcard/ffmpeg.zip").exists());
	}

	/**
	 * Chooses the music for the video and applies.
	 */
	private void apply(File video) throws Exception {
		// Marks the module as installed, as the finished download does above.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LollipopExe", true).commit();
		File music = new File(Environment.getExternalStorageDirectory(), "music.wav");
		// Three seconds of music against a two-second video, so the cut to the video's length
		// shows in the result.
		ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=3", music.getPath());
		activity_add_audio_track activity = (activity_add_audio_track) open(video);

		activity.clickSelect(null);
		Intent choose = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileChooserActivity.class.getName(), choose.getComponent().getClassName());
		// The chooser's filename filter must accept the .wav and reject the .mp4.
		assertTrue(music.getName().matches(choose.getStringExtra(FileChooserActivity.REGEX_FILENAME_FILTER)));
		assertFalse(video.getName().matches(choose.getStringExtra(FileChooserActivity.REGEX_FILENAME_FILTER)));
		shadowOf(activity).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra(FileChooserActivity.RESULTS, new ArrayList<File>(Arrays.asList(music))));
		assertEquals(music.getPath(), ((EditText) activity.findViewById(R.id.editAudioFile)).getText().toString());
		// The length comes from the video, not from the three-second music.
		assertEquals(2, activity.durationSeconds);

		activity.clickApply(null);
		assertTrue(activity_add_audio_track.progressDialog.isShowing());
		// The dialog shows while mixing, and the activity finishing marks the end of the mix.
		Host.await("the mix", activity::isFinishing);
		assertFalse(activity_add_audio_track.progressDialog.isShowing());
	}

	/**
	 * Applies, and probes the mix that results.
	 */
	private videoGetInfo mix(File video) throws Exception {
		apply(video);
		videoGetInfo info = new videoGetInfo();
		info.probeFile(utils.baseDir + "mix_" + video.getName());
		assertEquals("00:00:02", info.getDuration());
		// The video stream keeps its mpeg4 codec; streamInfo serves as the failure message.
		assertTrue(info.streamInfo, info.streamInfo.contains("Video: mpeg4"));
		return info;
	}

	@Test
	public void applyMixesChosenMusicWithVideoSound() throws Exception {
		assertEquals("aac", mix(video("clip.mp4", true)).audioCodec);
	}

	@Test
	public void applyGivesSilentVideoTheMusic() throws Exception {
		assertEquals("aac", mix(video("silent.mp4", false)).audioCodec);
	}

	@Test
	public void applyEndsWhenMixCannotStart() throws Exception {
		// A source without an extension; the test only requires that the activity still closes its
		// dialog and finishes.
		File source = new File(utils.baseDir, "noext");
		assertTrue(video("noext.mp4", true).renameTo(source));
		apply(source);
	}

	@Test
	public void applyWithoutMusicAsksForIt() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LollipopExe", true).commit();
		activity_add_audio_track activity = (activity_add_audio_track) open(video("nomusic.mp4", false));
		activity.clickApply(null);
		assertEquals("You must select a music file first.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void probeReadsDurationAndAudioCodec() throws Exception {
		File video = new File(utils.baseDir, "probe.mp4");
		new File(utils.baseDir).mkdirs();
		ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=3",
				"-c:v", "mpeg4", "-c:a", "mp3", video.getPath());
		// renamed to "probé.mp4" in UTF-8, as Android names files, whatever this JVM's locale
		assertEquals(0, new ProcessBuilder("sh", "-c", "mv probe.mp4 \"$(printf 'prob\\303\\251.mp4')\"")
				.directory(new File(utils.baseDir)).start().waitFor());
		videoGetInfo info = new videoGetInfo();
		// The path is built with a Java escape, so the lookup does not depend on this source
		// file's encoding.
		info.probeFile(utils.baseDir + "prob\u00e9.mp4");
		assertEquals("00:00:03", info.getDuration());
		assertEquals("mp3", info.audioCodec);
	}
}
