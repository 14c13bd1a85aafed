/*
 * Executes one request off the UI thread with a new DefaultHttpClient, reads a 200 response body
 * as UTF-8 text and reports it to the listener from onPostExecute. Any other status or any
 * exception becomes a failure that carries its message. The outcome is kept in fields between the
 * two phases.
 */
package pl.welravex.android.tvn24.livestream.dataaccess.networking;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs a request and hands its body as text to an OnHttpRequestListener on the UI thread.
 * params[0] must be the listener and params[1] the request.
 */
public class HttpRequestAsyncTask extends AsyncTask<Object, Integer, String> {
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background writes
	 * visible on the UI thread.
	 */
	private boolean isSuccess;
	private String failureMessage;
	private OnHttpRequestListener listener;

	@Override
	protected String doInBackground(Object... params) {

		listener = (OnHttpRequestListener) params[0];
		HttpRequestBase request = (HttpRequestBase) params[1];
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpResponse response = httpclient.execute(request);
			StatusLine statusLine = response.getStatusLine();
			// Only status 200 is success.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				isSuccess = true;
			} else {
				isSuccess = false;
				// The body of a refused response is closed so the connection is released, and the
				// throw sends the reason phrase into failureMessage through the catch below.
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}

		} catch (Exception e) {
			isSuccess = false;
			failureMessage = e.getMessage();
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isSuccess && result != null) {
			listener.onRequestSuccess(result);
		} else {
			listener.onRequestFailed(failureMessage);
		}
	}
}
