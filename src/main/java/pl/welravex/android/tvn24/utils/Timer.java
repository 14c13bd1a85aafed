package pl.welravex.android.tvn24.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick every interval on the main thread, from start until stop; it can be started again
 * after a stop, also from inside onTick.
 */
public abstract class Timer {

	private final int interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A tick already on its way when stop ran returns here without calling onTick.
			if (!running) {
				return;
			}
			onTick();
			// onTick may have stopped the timer (or stopped and restarted it, which posted anew).
			if (running) {
				handler.removeCallbacks(this);
				handler.postDelayed(this, interval);
			}
		}
	};

	public Timer(int interval) {
		this.interval = interval;
	}

	public abstract void onTick();

	public void start() {
		running = true;
		// Removed first, so calling start twice leaves one pending tick, due a full interval after
		// the last start.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, interval);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
