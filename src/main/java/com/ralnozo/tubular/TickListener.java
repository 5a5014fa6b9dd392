/*
 * Callback that Timer calls on every frame.
 */
package com.ralnozo.tubular;

public interface TickListener {
	public void tick();
}
