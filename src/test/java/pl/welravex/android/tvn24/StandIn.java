package pl.welravex.android.tvn24;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import net.dradevel.android.framework.utils.IActionResultListener;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the stand-in server (stubs/) with the sample data of stubs/data once per JVM, on the port
 * of the address setting. Tests share it, so votes of one test stay for the next.
 */
public final class StandIn {

	private static final String KEY = "standin.server.stop";

	private StandIn() {}

	public static void start() {
		// Locks on System.class, which every Robolectric sandbox shares, unlike this class, which
		// each sandbox loads anew.
		synchronized (System.class) {
			if (System.getProperties().get(KEY) == null) {
				String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
				try {
					// The port comes from the app's server_address, so the app reaches this
					// server.
					StandInServer server = StandInServer.start(new File("stubs/data"), URI.create(address).getPort());
					Runnable stop = server::stop;
					// Kept in the system properties: each Robolectric sandbox loads this class anew.
					System.getProperties().put(KEY, stop);
				} catch (IOException e) {
					// Start failures are rethrown unchecked so the test fails at once.
					throw new RuntimeException(e);
				}
			}
		}
	}

	public static void stop() {
		synchronized (System.class) {
			// Removing the key lets a later start() launch a new server.
			Runnable stop = (Runnable) System.getProperties().remove(KEY);
			if (stop != null) {
				stop.run();
			}
		}
	}

	/** Keeps what a download hands its listener; wait with Wait.until(answer::arrived). */
	public static class Answer<T> implements IActionResultListener<T> {
		public T value;
		public Exception error;
		/**
		 * Either callback sets this; value or error shows which one ran.
		 */
		private boolean mArrived;

		@Override
		public void onCompleted(T result) {
			value = result;
			mArrived = true;
		}

		@Override
		public void onFailed(Exception ex) {
			error = ex;
			mArrived = true;
		}

		public boolean arrived() {
			return mArrived;
		}
	}
}
