/*
 * Checks that the app starts on the splash and that, after two seconds, a tap opens the difficulty
 * screen.
 */
package com.ralnozo.tubular;

import static org.junit.Assert.assertEquals;

import com.ralnozo.tubular.screens.DifficultySelectionScreen;
import com.ralnozo.tubular.screens.SplashScreen;

import org.junit.Test;

public class StartTest extends AppCase {

	@Test public void splashThenATouchOpensTheDifficultyScreen() {
		assertEquals(SplashScreen.class, screen().getClass());
		tick(2000);
		tap(600, 100);
		assertEquals(DifficultySelectionScreen.class, screen().getClass());
	}
}
