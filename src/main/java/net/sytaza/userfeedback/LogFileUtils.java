/*
 * Dumps the current logcat buffer into a text file in the app's storage directory and tells
 * callers where that file is. The writer starts logcat, changes the file's permissions, then
 * copies the output line by line. getLogFile builds the same path without touching the disk.
 */
package net.sytaza.userfeedback;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import net.sytaza.sytaza.AppUtils;

public class LogFileUtils {

	public static void writeLogcatToFile(Context context)
	{
	   try {

	        // The -d flag makes logcat print the buffered log and exit, so the read loop below
	        // ends at end of stream instead of waiting for new lines.
	        Process process = Runtime.getRuntime().exec("logcat -d");
	        BufferedReader bufferedReader = new BufferedReader(
	                new InputStreamReader(process.getInputStream()));

	        File logFile =
	                new File(AppUtils.getStorageDirectory(context), "shoutrlog.txt");

	        // chmod the log file to readable and writable only by the owner
    		Runtime.getRuntime().exec("chmod 600 "+logFile.getAbsolutePath());
	        
	        // FileWriter truncates any earlier dump, so the file holds only the latest log.
	        BufferedWriter bw = new BufferedWriter(new FileWriter(logFile));
	        
	        // this could be made async
	        for (;;) {
	            String line = bufferedReader.readLine();
	            if (line == null) break;
	            bw.write(line + "\n");    
	        }

	        bw.close();
	    } catch(IOException e) {
	        // Any I/O failure is logged and swallowed, so callers cannot tell from this method
	        // whether the dump succeeded.
	        Log.v("Syslog", e.toString());
	    }
	   
	}
	
	public static File getLogFile(Context context)
	{
	    return new File(AppUtils.getStorageDirectory(context), "shoutrlog.txt");
	}
}
