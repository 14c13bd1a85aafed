package pl.welravex.android.tvn24.utils;

/**
 * Told when a probe vote has been sent, or has failed to be sent.
 */
public interface VoteSenderListener {

	/**
	 * Called on the UI thread; isOK is true only for status 200.
	 */
	void sendStatus(boolean isOK, int questionId, int answerId);
}
