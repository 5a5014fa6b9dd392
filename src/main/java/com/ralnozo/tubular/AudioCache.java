package com.ralnozo.tubular;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioCache {
	private static MediaPlayer upSound;
	private static MediaPlayer downSound;
	private static MediaPlayer dingSound;
	private static MediaPlayer soundtrack;
	private static Context cx;
	
	/**
	 * Must run before any other method here, which use the players and context unchecked. The
	 * soundtrack loops until paused. Each new GameView calls it again, and the players of the one
	 * before are released first.
	 */
	public static void init(Context context) {
		if (soundtrack != null) {
			downSound.release();
			upSound.release();
			dingSound.release();
			soundtrack.release();
		}
		cx = context;
		downSound = MediaPlayer.create(context, R.raw.down);
		upSound = MediaPlayer.create(context, R.raw.up);
		dingSound = MediaPlayer.create(context, R.raw.clinking_short);
		
		soundtrack = MediaPlayer.create(context, R.raw.zhaytee4096);
		soundtrack.setLooping(true);
	}
	
	public static void up() {
		_play(upSound);
	}
	
	public static void down() {
		_play(downSound);
	}
	
	public static void bling() {
		_play(dingSound);
	}
	
	/**
	 * Rewinds a clip that is already playing instead of starting it again, so quick repeats
	 * restart the same sound. Nothing plays while the sound preference is off.
	 */
	static private void _play(MediaPlayer sound) {
        if ( Prefs.getSoundPreference(cx) ) {
			if ( sound.isPlaying() ) {
				sound.seekTo(0);
			}
			else {
				sound.start();        			
			}
		}
	}
	
	public static void startMusic() {
		if ( Prefs.getMusicPreference(cx) ) {
			soundtrack.start();
		}
	}
	
	public static void pauseMusic() {
		if ( Prefs.getMusicPreference(cx) ) {
			if (soundtrack.isPlaying()) {
				soundtrack.pause();
			}
		}
	}
}
