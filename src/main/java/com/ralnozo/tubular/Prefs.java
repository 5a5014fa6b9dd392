/*
 * Shows the settings screen built from R.xml.prefs, and reads the sound, music and overlay flags
 * from the default shared preferences. A flag that has never been stored reads as true.
 */
package com.ralnozo.tubular;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

	public class Prefs extends PreferenceActivity {
	public static final String SOUND_PREF = "sound";
	public static final String MUSIC_PREF = "music";
	public static final String OVERLAY_PREF = "overlays";
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// The up arrow needs the activity theme to provide an action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		addPreferencesFromResource(R.xml.prefs);
	}
	
	public static boolean getSoundPreference(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key must match the one used in R.xml.prefs, or the saved choice is never read.
        return ( sp.getBoolean(SOUND_PREF, true) );
	}

	public static boolean getMusicPreference(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return ( sp.getBoolean(MUSIC_PREF, true) );
	}

	public static boolean getOverlayPreference(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return ( sp.getBoolean(OVERLAY_PREF, true) );
	}
}
