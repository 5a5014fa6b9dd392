/*
 * Runs a frame loop on a Handler: each message ticks every subscriber and then posts the next
 * message about 35 ms later (1000/28), unless the loop is paused.
 */
package com.ralnozo.tubular;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class Timer extends Handler {
	private final int DELAY = 1000 / 28;
	private boolean paused = false;
	private List<TickListener> listeners = new ArrayList<>();
	public Timer() {
		sendMessageDelayed(obtainMessage(), DELAY);
	}
	
	public void subscribe(TickListener tl) {
		listeners.add(tl);
	}
	
	public void unsubscribe(TickListener tl) {
		listeners.remove(tl);
	}
	
	public void pause() {
		paused = true;
	}
	
	public void unpause() {
		paused = false;
		// Call only after pause. Each call starts another message chain, and one message still
		// pending from before the pause also ticks once more.
		sendMessageDelayed(obtainMessage(), DELAY);
	}
	
	@Override public void handleMessage(Message msg) {
		for ( TickListener tl : listeners ) {
			tl.tick();
		}
		if ( ! paused ) {
			sendMessageDelayed(obtainMessage(), DELAY);
		}
	}
}
