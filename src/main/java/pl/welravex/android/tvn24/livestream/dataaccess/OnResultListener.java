package pl.welravex.android.tvn24.livestream.dataaccess;

/**
 * Basic interface to notify asynchronous operations results
 * 
 */
public interface OnResultListener
{
	/**
	 * Called once per request, with the error code in onFailed as a negative local code or a code
	 * read from a server response.
	 */
	public void onSuccess(String result);
	public void onFailed(int error, String message);
}
