package pl.welravex.android.tvn24.livestream.businesslogic;

import android.content.Context;
import android.widget.Toast;

import pl.welravex.android.tvn24.R;

/**
 * Shows the live-stream errors and messages to the user.
 */
public class ErrorHandler
{
	/**
	 * Created on first request; the synchronized getter keeps it to one instance across threads.
	 */
	private static ErrorHandler defaultInstance;

	public static synchronized ErrorHandler getDefaultInstance()
	{
		if (defaultInstance == null)
		{
			defaultInstance = new ErrorHandler();
		}
		return defaultInstance;
	}

	public void handleErrorCode(int code)
	{
		handleError(ErrorMessage.error(code));
	}

	public void handleError(String message)
	{
		handleError(message, null, ErrorHandleType.ERROR_HANDLE_TYPE_TOAST);
	}

	/**
	 * A missing message is shown as the general error.
	 *
	 * @param context where to show it; null for the application context
	 */
	public void handleError(String message, Context context, ErrorHandleType type)
	{
		if (message == null)
		{
			// Code 0 falls to the default branch, the general error.
			message = ErrorMessage.error(0);
		}
		presentMessage(message, context, type);
	}

	/**
	 * @param context where to show it; null for the application context
	 */
	public void presentMessage(String message, Context context, ErrorHandleType type)
	{
		if (context == null)
		{
			// Registry must hold the application context by then.
			context = Registry.getInstance().getApplicationContext();
		}
		if (type == ErrorHandleType.ERROR_HANDLE_TYPE_TOAST)
		{
			// A toast needs a thread with a Looper, in practice the main thread.
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Texts for the error codes: -1 no connection, -2 no valid licence, -3 address not allowed to
	 * watch, anything else a general error.
	 */
	public static class ErrorMessage
	{
		public static String error(int code)
		{
			int text;
			switch (code)
			{
			case -1:
				text = R.string.internet_error_title;
				break;
			case -2:
				text = R.string.license_expired_message;
				break;
			case -3:
				text = R.string.ip_not_allowed;
				break;
			default:
				text = R.string.error_occurred;
				break;
			}
			// Read from the application context, so the text follows the app's locale.
			return Registry.getInstance().getApplicationContext().getString(text);
		}
	}
}
