/*
 * Runs one HTTP request in the background and passes the response body to a listener as bytes. The
 * background step stores the listener and a success flag in fields that the post-execute step
 * reads to choose which callback fires.
 */
package pl.welravex.android.tvn24.livestream.dataaccess.networking;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpBinaryRequestAsyncTask extends
		AsyncTask<Object, Integer, ByteArrayOutputStream> {
	private boolean isSuccess;
	private OnHttpBinaryRequestListener listener;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener = null;
	}

	@Override
	protected ByteArrayOutputStream doInBackground(Object... params) {

		// Arguments must be the listener, then the request; any other order fails these casts
		// before the try block.
		listener = (OnHttpBinaryRequestListener) params[0];
		HttpRequestBase request = (HttpRequestBase) params[1];
		ByteArrayOutputStream out = null;
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpResponse response = httpclient.execute(request);
			StatusLine statusLine = response.getStatusLine();
			// Only status 200 succeeds; any other code takes the failure path.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				isSuccess = true;
				out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();

			} else {
				// Closes the connection.
				isSuccess = false;
				response.getEntity().getContent().close();
				// Thrown so the catch below reports it like a network error, leaving out null.
				throw new IOException(statusLine.getReasonPhrase());
			}

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return out;
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream outputStream) {
		super.onPostExecute(outputStream);
		// Both checks count: a failure inside writeTo leaves out non-null but isSuccess false.
		if (isSuccess && outputStream != null) {
			byte[] result = outputStream.toByteArray();
			listener.onRequestSuccess(result);

		} else {
			listener.onRequestFailed();
		}
	}

	public static interface OnHttpBinaryRequestListener {
		public void onRequestSuccess(byte[] result);

		public void onRequestFailed();
	}
}
