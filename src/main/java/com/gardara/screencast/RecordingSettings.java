/*
 * Static fields hold the chosen recording settings and the screen-capture permission result, so
 * values set in one activity can be read later elsewhere.
 */
package com.gardara.screencast;

import android.content.Intent;

//Recording parameters shared between activities
public final class RecordingSettings {
	public static boolean ready = true;
	public static String frameRate;
	public static String bitRate; 
	public static int sizeOption; 
	public static int channels; 
	public static String soundBitRate;
	public static int samplingRate; 
	public static boolean recordSound;
	public static int channelIndex = 0;
	public static Intent resultData;
	public static int resultCode;
}
