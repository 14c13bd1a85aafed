package pl.welravex.android.tvn24.livestream.businesslogic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

/**
 * Helpers of the live-stream classes: the connection state and the current date.
 */
public class Utils
{
	public static boolean isOnline()
	{
		// Uses whatever context Registry holds at the time of the call.
		ConnectivityManager manager = (ConnectivityManager) Registry.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that is still
		// connecting.
		return network != null && network.isConnected();
	}

	public static Date today()
	{
		return new Date();
	}
}
