package com.ralnozo.tubular;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app in its host, Robolectric, on a landscape phone-sized screen. It does
 * the host's part (media info for MediaPlayer, drawing the window, running the main looper) and
 * writes a PNG of the screen. Run it with: mvn -q test-compile exec:java
 */
public class Launcher {

	public static final String SCREEN = "w800dp-h480dp-land-mdpi";

	public static void main(String[] args) {
		boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	/**
	 * Lets MediaPlayer.create find the app's raw sounds; set it before the first draw. Each clip
	 * lasts an hour: Robolectric schedules a looping clip's next loop twice, so a clip that ended
	 * every second would double its events each second.
	 */
	public static void knowMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	/** Draws the activity's window into a bitmap of the screen's size, as a device would. */
	public static Bitmap draw(Activity activity) {
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		return screen;
	}

	/** Runs the main looper, so the Timer ticks, then draws the window again. */
	public static Bitmap run(Activity activity, long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return draw(activity);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = SCREEN)
	public static class Start {
		@Test public void start() throws Exception {
			knowMedia();
			Activity activity = Robolectric.setupActivity(MainActivity.class);
			draw(activity);
			Bitmap screen = run(activity, 2000);
			File png = new File("target/screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(png);
		}
	}
}
