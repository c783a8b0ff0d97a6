/*
 * Static helpers for directory paths under external storage, conversion between milliseconds or
 * seconds and "hh:mm:ss" text, readable file sizes, cutting text between two markers, and building
 * file names that do not yet exist by probing the file system. The helpers share no state apart
 * from the public static fields.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class utils extends Activity {

	public static boolean downloadCancelled = false;
	public static boolean isPlaying = false;
	/**
	 * All three directories sit in a screencast folder at the root of external storage, and each
	 * path ends in a slash so file names can be appended directly.
	 */
	public static String baseDir = Environment.getExternalStorageDirectory().getPath() + "/screencast/";
	public static String thumbsDir = Environment.getExternalStorageDirectory().getPath()+"/screencast/" + "thumbs/";
	public static String binDir = Environment.getExternalStorageDirectory().getPath()+"/screencast/" + "bin/";

	/**
	 * called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

//======================================
// PUBLIC
//======================================
	public static String formatDuration(int millis) {
		// Seconds and minutes wrap at 60 but hours do not; e.g. 3725000 ms gives sec 5, minutes 2,
		// hours 1, so "01:02:05", while 100 hours stays "100".
		int sec = millis / 1000;
		sec = sec % 60;
		int minutes = millis / 1000 / 60;
		minutes = minutes % 60;
		int hours = millis / 1000 / 60 / 60;
		String hourString = String.valueOf(hours);
		String minString = String.valueOf(minutes);
		String secString = String.valueOf(sec);
		if(hourString.length() == 1) hourString = "0" + hourString;
		if(minString.length() == 1) minString = "0" + minString;
		if(secString.length() == 1) secString = "0" + secString;
		return hourString + ":" + minString + ":" + secString; 
	}	
	public static long parseTimeToSeconds(String str) {
		long seconds = 0;
		String processDuration = str;
		try {
			String[] sa;
			processDuration = processDuration.trim();
			if(processDuration.length() == 0)
				return 0;
	        sa = processDuration.split(":");
	        if(sa.length < 3)
	        	return 0;
	        // Fields after the third are ignored; e.g. "01:02:05" gives 3600 + 120 + 5 = 3725.
	        // Null or non-numeric input is caught and yields 0.
	        long total = Long.parseLong(sa[0]) * 60 * 60;
	        total += Long.parseLong(sa[1]) * 60;
	        total += Long.parseLong(sa[2]);
	        seconds = total;

		}catch (Exception e) {
			e.printStackTrace();
		}
		return seconds;
	}
	private static final long[] byteUnitSizes = { 1024, 1024 * 1024, 1024 * 1024 * 1024};
	private static final String[] byteUnits = { "KB", "MB", "GB"};
	
	/**
	 * Integer division truncates, so 1536 bytes gives "1 KB" and 1048576 bytes "1,024 KB"; under
	 * 1024 bytes gives "0 KB", and 1025 GB or more leaves the result null.
	 */
	public static String formatFileSize(long bytes) throws Exception{
		String retValue = null;

		for(int i=0; i < byteUnits.length; i++){
			long unitDivSize = bytes / byteUnitSizes[i];
			if(unitDivSize <= 1024){
				DecimalFormat df = new DecimalFormat("#,##0.#");
				String s = df.format(unitDivSize);
				retValue = s + " " + byteUnits[i];
				break;
			}
		}
		return retValue;
	}
	public static long parseTimeToMillis(String str) {
		long milliseconds = 0;
		String processDuration = "";
		try {
			String[] sa;
			processDuration = str.trim();
			if(processDuration.length() == 0)
				return 0;
	        sa = processDuration.split(":");
	        if(sa.length < 3)
	        	return 0;
	        long total = Long.parseLong(sa[0]) * 60 * 60;
	        total += Long.parseLong(sa[1]) * 60;
	        total += Long.parseLong(sa[2]);
	        milliseconds = total;
	        
		}catch (Exception e) {
		}
		// Parsing matches parseTimeToSeconds but without printing errors; "00:00:05" gives 5000,
		// while "00:00:05.5" fails to parse and gives 0.
		return milliseconds*1000;
	}
	public static String substringBetween(String originalstring, String substring1, String substring2) {
		String returnstring="";
		int current = originalstring.indexOf(substring1, 0);
		// A first marker at position 0 counts as absent, and the second is searched only after the
		// first; e.g. ("a[x]b", "[", "]") gives "x", and any miss gives an empty string.
		if(current > 0){
			current += substring1.length();
			int current2 = originalstring.indexOf(substring2, current );
			if(current2 > 0){
				returnstring = originalstring.substring(current, current2);
			}
		}
		return returnstring ;
	}
	public static int fileExists(String pathname){
		File file = new File(pathname);
		return (file.exists()? 1:0);

	}

	public static String uniqueFilePath(String path, String basename, String ext) {
		String fullPath = path + basename + timestamp();
		File file = new File(fullPath + ext);
		int index = 1;
		// Each retry takes a fresh timestamp and appends a counter, "(1)", "(2)" and so on, before
		// the extension until no file matches.
		while(file.exists()) {
			fullPath = path + basename + timestamp();
			fullPath = fullPath + "("+ (index++) + ")";
			file = new File(fullPath + ext);
		}
		return fullPath + ext;
	}
    public static String uniqueMixFilePath(String path, String basename, String ext) {
    	// No timestamp here: the name is "mix_" plus basename, then the same with "(1)", "(2)" and
    	// so on.
    	String fullPath = path + "mix_" + basename;
        File file = new File(fullPath + ext);
        int index = 1;
        while(file.exists()) {
        	fullPath = path + "mix_" + basename;
        	fullPath = fullPath + "("+ (index++) + ")";
            file = new File(fullPath + ext);
        }
        return fullPath + ext;
    }
	private static final String timestamp() {
	    // The hh pattern gives a 12-hour hour with no AM/PM marker, and times are formatted in the
	    // PST zone.
	    String format = "yyyy-MM-dd_hh-mm-ss";
	    SimpleDateFormat sdf = new SimpleDateFormat(format);
	    sdf.setTimeZone(TimeZone.getTimeZone("PST"));
	    return sdf.format( new Date() );
	}
}
