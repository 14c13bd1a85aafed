package pl.welravex.android.tvn24.livestream.businesslogic;

import android.content.Context;

import pl.welravex.android.tvn24.App;

/**
 * Holds the context that the live-stream classes use for preferences, resources and messages.
 */
public class Registry
{
	private static Registry instance;

	/**
	 * Replaced by setApplicationContext; Persistency and Utils read it anew on every call.
	 */
	private Context mApplicationContext;

	public static synchronized Registry getInstance()
	{
		if (instance == null)
		{
			instance = new Registry();
			// The news screens reach the live stream before any live-stream screen has set a
			// context, so the application's own context is the starting value.
			instance.mApplicationContext = App.getContext();
		}
		return instance;
	}

	public Context getApplicationContext()
	{
		return mApplicationContext;
	}

	public void setApplicationContext(Context context)
	{
		mApplicationContext = context;
	}

	/**
	 * A live-stream screen has been opened, so the live stream is no longer used for the first
	 * time.
	 */
	public void applicationStart()
	{
		// Checked first, so the write happens only on the first start.
		if (Persistency.getInstance().isFirstUse())
		{
			Persistency.getInstance().saveFirstUse();
		}
	}
}
