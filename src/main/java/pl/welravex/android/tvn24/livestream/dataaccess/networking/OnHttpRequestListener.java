package pl.welravex.android.tvn24.livestream.dataaccess.networking;

/**
 * Listener to be notified about asynchronous http request result.
 * 
 * 
 */
public interface OnHttpRequestListener {

	/**
	 * Either method is called exactly once per request.
	 */
	public void onRequestSuccess(String result);

	public void onRequestFailed(String result);
}
