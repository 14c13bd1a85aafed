package pl.welravex.android.tvn24.livestream.businesslogic;

/**
 * How ErrorHandler shows a message.
 */
public enum ErrorHandleType
{
	/**
	 * presentMessage shows a message only for this type; null shows nothing.
	 */
	ERROR_HANDLE_TYPE_TOAST
}
