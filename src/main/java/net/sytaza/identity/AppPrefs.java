package net.sytaza.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;

public class AppPrefs {

	//returns how often the app has been started
	public static int getAppStartCount(Context context) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    // This is 0 until the count has been saved once.
	    return prefs.getInt("appStartCount", 0);
	}
		    
	//saves how often the app has been started
	public static void setAppStartCount(Context context, int count) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor ed = prefs.edit();
	    ed.putInt("appStartCount", count);
	    // commit writes synchronously and blocks until the value is stored.
	    ed.commit();
	}

	//utils
	//helper for accessing a theme attribute, returns the default if it can't be resolved
	public static int resolveThemeAttribute(int id, int defaultColor, Context context) {
	    TypedValue typedValue = new TypedValue();
	    Resources.Theme theme = context.getTheme();
	    if (theme.resolveAttribute(id, typedValue, true)) {
	        // With resolveRefs true, references are followed, so data holds the final value; for a
	        // color attribute that is the ARGB int.
	        return typedValue.data;
	    } else {
	        return defaultColor; 
	    }
	}
}
