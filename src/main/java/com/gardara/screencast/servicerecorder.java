package com.gardara.screencast;

import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The recorder below SDK 21: the module's ffmpeg reads the framebuffer (made readable by
 * appStarter's root step) into an mp4. The notification, the countdown delay and the floating
 * action bar are servicerecorderLollipop's.
 */
public class servicerecorder extends servicerecorderLollipop {

	private final IBinder legacyBinder = new LegacyBinder();
	// ffmpeg arguments as startrecorder passes them: "-r <frame rate>", "-b <bit rate>", "-s WxH" or ""
	private String frameRateArg = "";
	private String bitRateArg = "";
	private String sizeArg = "";
	private String samplingRate = "44100";
	private int channels = 1;
	private String soundBitRate = "128000";
	private boolean audio = true;
	private volatile boolean running = false;
	private volatile Process process;
	private String filePath;
	private long startTime = 0;
	private String log = "";

	@Override
	public IBinder onBind(Intent intent) {
		return legacyBinder;
	}

	/**
	 * After the countdown delay, ffmpeg records until stopRecording() sends it "q". A non-empty
	 * file goes into MediaStore and Records opens (registerRecording); when ffmpeg fails its log
	 * becomes the status, goes to /sdcard/screencastLog.txt and errordialog opens.
	 */
	private void record() {
		if (running)
			return;
		running = true;
		new Thread() {
			public void run() {
				int exitCode = -1;
				StringBuilder output = new StringBuilder();
				try {
					Thread.sleep(countdownSeconds * 1000L);
					startForegroundNotification();
					new File(utils.baseDir).mkdirs();
					filePath = utils.uniqueFilePath(utils.baseDir, "screencast_", ".mp4");
					startTime = System.currentTimeMillis();
					String sound = audio ? " -f alsa -ar " + samplingRate + " -ac " + channels + " -i default -ab " + soundBitRate : "";
					// exec makes ffmpeg the shell's process, reading the "q" that stops it.
					String ffmpegCmd = "exec " + videoTrimmer.ffmpegPath + " -y -f fbdev " + frameRateArg + " -i /dev/graphics/fb0"
							+ sound + " " + bitRateArg + " " + sizeArg + " " + videoTrimmer.quote(filePath) + "\n";
					process = Runtime.getRuntime().exec("sh");
					process.getOutputStream().write(ffmpegCmd.getBytes("ISO-8859-1"));
					process.getOutputStream().flush();
					BufferedReader dis = new BufferedReader(new InputStreamReader(process.getErrorStream()));
					String line;
					while ((line = dis.readLine()) != null)
						output.append(line).append('\n');
					exitCode = process.waitFor();
				} catch (Exception e) {
					output.append(e).append('\n');
				}
				process = null;
				running = false;
				stopForeground(true);
				File file = new File(filePath == null ? "" : filePath);
				if (exitCode == 0 && file.length() > 0) {
					registerRecording(filePath, System.currentTimeMillis() - startTime);
				} else {
					log = output.toString();
					try {
						FileWriter writer = new FileWriter("/sdcard/screencastLog.txt");
						writer.write(log);
						writer.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(new Intent(getBaseContext(), errordialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		}.start();
	}

	private void stopRecording() {
		Process running = process;
		if (running == null)
			return;
		try {
			OutputStream in = running.getOutputStream();
			in.write('q');
			in.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final class LegacyBinder extends ServiceRecorder.ServiceRecorderStub {
		public void start2() { record(); }
		public void stop() { stopRecording(); }
		public boolean isRecording() { return running; }
		public void stopRecord() { stopRecording(); }
		public void startRecord() { record(); }
		public void reset() { log = ""; }
		public boolean isPaused() { return !running; }
		public String getOutputPath() { return filePath; }
		public long getElapsedTime() { return running ? System.currentTimeMillis() - startTime : 0; }
		public long getStartTime() { return startTime; }
		public long getFileSize() { return filePath == null ? 0 : new File(filePath).length(); }
		public boolean isAudioEnabled() { return audio; }
		// deletes the last recording once it has ended
		public void discard() { if (!running && filePath != null) new File(filePath).delete(); }
		public int getState() { return running ? 1 : 0; }
		public String getStatus() { return log; }
		public void setFrameRate(String value) { frameRateArg = value; }
		public void setSize(String value) { sizeArg = value; }
		public void setCountdownDelay(int value) { servicerecorder.this.setCountdownDelay(value); }
		public void setBitRate(String value) { bitRateArg = value; }
		public void setSamplingRate(String value) { samplingRate = value; }
		public void setChannels(int value) { channels = value; }
		public void setSoundBitRate(String value) { soundBitRate = value; }
		public void setAudioEnabled(boolean value) { audio = value; }
		public void setLowPriority(boolean value) { servicerecorder.this.setLowPriority(value); }
		public void setShowTouches(boolean value) { servicerecorder.this.setShowTouches(value); }
		public void setShowCameraPreview(boolean value) { servicerecorder.this.setShowCameraPreview(value); }
		public void setPreviewSize(int width, int height) { servicerecorder.this.setPreviewSize(width, height); }
		// ffmpeg is started by startRecord(): nothing to prepare
		public void prepare() { }
		public void setActionBarShown(boolean value) { servicerecorder.this.setActionBarShown(value); }
		public boolean isActionBarShown() { return actionBarShown; }
		public void updateActionBarLayout(boolean value) { servicerecorder.this.updateActionBarLayout(value); }
	}
}
