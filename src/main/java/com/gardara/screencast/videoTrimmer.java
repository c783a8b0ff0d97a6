package com.gardara.screencast;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

//Mixes a music file into a video with the module's ffmpeg
public class videoTrimmer {
	private final String tag = "videoTrimmer";
	static final String ffmpegPath = "/data/data/com.gardara.screencast/files/ffmpeg";

	/**
	 * Static so the activity's progress handler reads them: the time ffmpeg last reported
	 * (HH:MM:SS), the same in seconds, and whether the mix has ended, however it ended.
	 */
	public static boolean finished = false;
	public static String progressText = "";
	public static long progressSeconds = 0;

	private Process process;

	/**
	 * Copies the video stream, mixes the music at musicVolume with the video's own sound at
	 * videoVolume (the music alone where the video has none) and cuts the output at
	 * durationSeconds. Runs through sh as videoGetInfo does, and returns when ffmpeg ends.
	 */
	public final void mixAudio(String videoFile, String musicFile, String outputFile, float videoVolume,
			float musicVolume, int durationSeconds, boolean hasAudioStream) {
		progressText = "";
		progressSeconds = 0;
		try {
			String filter = hasAudioStream
					? "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume + "[a1];[a0][a1]amix=inputs=2:duration=first[a]"
					: "[1:a]volume=" + musicVolume + "[a]";
			// exec makes ffmpeg the shell's process, so cancel() ends ffmpeg itself.
			String ffmpegCmd = "exec " + ffmpegPath + " -nostdin -y -i " + quote(videoFile) + " -i " + quote(musicFile)
					+ " -filter_complex '" + filter + "' -map 0:v -map '[a]' -c:v copy -c:a aac -t " + durationSeconds
					+ " " + quote(outputFile) + "\n";
			synchronized (this) {
				process = Runtime.getRuntime().exec("sh");
			}
			DataOutputStream shellStream = new DataOutputStream(process.getOutputStream());
			shellStream.write(ffmpegCmd.getBytes("ISO-8859-1"));
			shellStream.flush();

			// ffmpeg reports its progress on the error stream: "... time=00:00:05.04 ...".
			BufferedReader dis = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String line;
			while ((line = dis.readLine()) != null) {
				Log.d(tag, line);
				String time = utils.substringBetween(line, "time=", ".");
				if (time.length() > 0) {
					progressText = time;
					progressSeconds = utils.parseTimeToSeconds(time);
				}
			}
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finished = true;
		}
	}

	public final synchronized void cancel() {
		if (process != null)
			process.destroy();
	}

	// Quotes a path for the shell, as videoGetInfo does
	static String quote(String path) throws Exception {
		String quoted = "'" + path.replace("'", "'\\''") + "'";
		return new String(quoted.getBytes("UTF-8"), "ISO-8859-1");
	}
}
