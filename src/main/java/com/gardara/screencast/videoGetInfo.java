/*
 * Runs ffmpeg through a shell to probe a media file, collects what ffmpeg prints to its error
 * stream, and extracts duration, codecs, bit rates and audio details by searching that text with
 * utils.substringBetween. Each probeFile call first resets most parsed fields to empty, so a
 * failed or unmatched probe leaves empty strings; getDuration returns the value left by the last
 * call.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class videoGetInfo extends Activity {
	private final String tag = "videoGetInfo";
	private DataOutputStream shellStream;
	private String ffmpegOutput = "";
	private String inputFormat;
	private String creationTime;
	private String duration;
	private String videoCodec;
	public String audioCodec;
	public String streamInfo;
	private String videoFormat;
	private String bitrate;
	private String videoBitrate;
	private String audioChannelLayout;
	private String audioSampleRate;
	private String audioBitrate;

	public final void probeFile(String videoPath){
		try{
				ffmpegOutput = "";
				inputFormat = "";
				creationTime = "";
				duration = "";
				videoCodec = "";
				audioCodec = "";
				videoFormat = "";
				bitrate = "";
				videoBitrate = "";
				audioChannelLayout = "";
				audioSampleRate = "";
				audioBitrate = "";
				// Quote the path for the shell
				String videoPathParsed = "'" + videoPath.replace("'", "'\\''") + "'";


				// Reinterpreting the quoted path's UTF-8 bytes as ISO-8859-1 maps each byte to one
				// char, so getBytes("ISO-8859-1") below writes the path's exact UTF-8 bytes to the
				// shell.
				String videoPathConverted = new String(videoPathParsed.getBytes("UTF-8"), "ISO-8859-1");		    

			    	Process initProc = Runtime.getRuntime().exec ("sh");
			    	shellStream = new DataOutputStream(initProc.getOutputStream());
			    	try {
			    		String ls_str = "";
			    		// Retrieve video info
			    		String ffmpegCmd = "/data/data/com.gardara.screencast/files/ffmpeg -i " + videoPathConverted + "\n";
			    		shellStream.write(ffmpegCmd.getBytes("ISO-8859-1"));
					    // The exit line ends the shell after ffmpeg, closing the error stream so
					    // the read loop below reaches null.
					    shellStream.write("exit\n".getBytes("ASCII"));
					    shellStream.flush();

						// Read ffmpeg's error stream into the log
						BufferedReader dis = new BufferedReader(new InputStreamReader(initProc.getErrorStream()));
						
						ls_str = dis.readLine();
						while (ls_str != null) {
						   Log.d(tag, ls_str);
						   // Each line gets a trailing "|", which the parsing below uses as an
						   // end-of-line marker.
						   ffmpegOutput = ffmpegOutput + ls_str + "|\n";
						   ls_str = dis.readLine();
						  }
						        
						  // Parse the ffmpeg output
						if(ffmpegOutput.length() > 0){
			  				inputFormat = utils.substringBetween(ffmpegOutput, "Input #0, ", ", from");
			  				creationTime = utils.substringBetween(ffmpegOutput, "creation_time   :", "|");
			  				creationTime = creationTime.trim();
			  				// Duration is cut at the first dot, e.g. "Duration: 00:01:05.23, ..."
			  				// gives "00:01:05", a form parseTimeToSeconds accepts.
			  				duration = utils.substringBetween(ffmpegOutput, "Duration:", ".");
			  				duration = duration.trim();
			  				videoCodec = utils.substringBetween(ffmpegOutput, "Video: ", ",");
			  				audioCodec = utils.substringBetween(ffmpegOutput, "Audio: ", ",");
			  				if(audioCodec.length() > 3){
			  					audioCodec = audioCodec.substring(0, 3);
			  				}
			  				streamInfo = utils.substringBetween(ffmpegOutput, "Stream #0.0", "|");
			  				// Two stream label styles are tried, "#0.0" first and then "#0:0".
			  				if(streamInfo.length() == 0){
			  					streamInfo = utils.substringBetween(ffmpegOutput, "Stream #0:0", "|");
			  				}
			  				videoFormat = utils.substringBetween(ffmpegOutput, "p, ", ",");
			  				bitrate = utils.substringBetween(ffmpegOutput, "bitrate: ", "|");
			  				videoBitrate = utils.substringBetween(ffmpegOutput, "kb/s, ", ",");

			  				// The audio fields come from the text after the first "0.1" up to the
			  				// end of that line.
			  				String streamInfo1 = utils.substringBetween(ffmpegOutput, "0.1", "|");

			  				audioChannelLayout = utils.substringBetween(streamInfo1, ", ", ",");
			  				audioSampleRate = utils.substringBetween(streamInfo1, "Hz, ", ",");
			  				audioBitrate = utils.substringBetween(streamInfo1, "s16, ", " kb/s");
			  				
			  				if(audioBitrate.length() > 0){
			  					audioBitrate += "kb/s";
			  				}
						  }
						Log.d(tag, ffmpegOutput);
						Log.d(tag, "retrieveVideoInfo Finished");
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					} finally {
						// The shell process is destroyed on every exit from this block, including
						// the early return after an exception.
						initProc.destroy();
					}


		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	public final String getDuration(){
		return duration;
	}
}
