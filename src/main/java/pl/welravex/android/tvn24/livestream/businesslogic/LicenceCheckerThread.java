package pl.welravex.android.tvn24.livestream.businesslogic;

import android.os.Handler;
import android.os.Looper;

import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;

/**
 * Checks the logged user's licence while the stream plays: at start and then once a minute. When
 * the service refuses it, the callback is told once and the checks stop.
 */
public class LicenceCheckerThread extends Thread
{
	private static final long CHECK_INTERVAL = 60000;

	public interface LicenceCheckerCallback
	{
		void subscriptionFinished();
	}

	private final LicenceCheckerCallback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the loop thread, the main thread and setShouldRun's caller all read or
	 * write it.
	 */
	private volatile boolean shouldRun = true;

	public LicenceCheckerThread(LicenceCheckerCallback callback)
	{
		this.callback = callback;
	}

	public void setShouldRun(boolean shouldRun)
	{
		this.shouldRun = shouldRun;
	}

	@Override
	public void run()
	{
		// The first check is posted at once, before the first sleep.
		while (shouldRun)
		{
			// TVNClient shows its errors, so it is called on the main thread.
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					checkLicence();
				}
			});
			try
			{
				// Interrupting ends the thread at once; setShouldRun(false) alone ends it only
				// after the current sleep, up to a minute later.
				Thread.sleep(CHECK_INTERVAL);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private void checkLicence()
	{
		// A check posted before a stop is dropped when it runs.
		if (!shouldRun)
		{
			return;
		}
		new TVNClient().checkLicence(new OnResultListener()
		{
			@Override
			public void onSuccess(String result)
			{
			}

			/**
			 * Code 0 means no answer, not a refusal, so the stream goes on until the next check.
			 */
			@Override
			public void onFailed(int error, String message)
			{
				if (error != 0 && shouldRun)
				{
					// Cleared before the callback, so a later refusal can't call it a second time.
					shouldRun = false;
					callback.subscriptionFinished();
				}
			}
		});
	}
}
