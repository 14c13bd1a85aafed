/*
 * Downloads one image over HTTP on a background thread and hands the decoded bitmap, or the error,
 * to a listener on the UI thread. doInBackground fetches and decodes the image, resizes it when
 * dimensions were given, and records any exception in _error instead of throwing. onPostExecute
 * then calls onFailed if _error is set, and onCompleted otherwise. The listener may be null, in
 * which case nothing is reported.
 */
package net.dradevel.android.framework.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;

import net.dradevel.android.framework.extensions.BitmapExtensions;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageDownloader extends AsyncTask<Void, Integer, Bitmap> {

	private String _imageUrl;
	private IActionResultListener<Bitmap> _resultListener;
	private Exception _error;
	/**
	 * -1 means no resize, and both dimensions must differ from -1 for doInBackground to resize.
	 */
	private int _decodedWidth = -1;
	private int _decodedHeight = -1;

	public AsyncImageDownloader(String imageUrl, IActionResultListener<Bitmap> resultListener) {
		// Checked here so a bad URL fails at construction, in the caller's thread, rather than
		// inside the background task.
		if (imageUrl == null || imageUrl.isEmpty()) {
			throw new RuntimeException("Image url cannot be null nor empty");
		}

		this._imageUrl = imageUrl;
		this._resultListener = resultListener;
	}

	/***
	 * Using this constructor resizes the decoded image in memory to the given dimensions
	 * with getResizedBitmap.
	 * 
	 * @param imageUrl the url of the image to download
	 * @param resultListener receives the resulting bitmap or the error
	 * @param decodedImageWidth the width of the resized image
	 * @param decodedImageHeight the height of the resized image
	 */
	public AsyncImageDownloader(String imageUrl, IActionResultListener<Bitmap> resultListener,
			int decodedImageWidth, int decodedImageHeight) {
		this(imageUrl, resultListener);

		_decodedWidth = decodedImageWidth;
		_decodedHeight = decodedImageHeight;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(_imageUrl);
			HttpResponse response = client.execute(get);

			// Any status other than 200 becomes an exception that carries the reason phrase and
			// reaches onFailed.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new Exception(response.getStatusLine().getReasonPhrase());

			HttpEntity entity = response.getEntity();

			if (entity == null)
				throw new Exception("An error occurred - no response from the server");

			InputStream responseStream = entity.getContent();

			// decode at full size without density scaling
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inScaled = false;
			options.inDither = false;
			options.inPurgeable = true;
			// Density 1 on both sides gives a 1:1 ratio, so no density scaling changes the decoded
			// pixel size.
			options.inDensity = 1;
			options.inTargetDensity = 1;
			options.inTempStorage = new byte[32768];

			// decodeStream returns null for data it cannot decode. Without a resize, that null
			// goes to onCompleted, because _error stays unset.
			Bitmap downloadedBitmap = BitmapFactory.decodeStream(responseStream, null, options);
			responseStream.close();
			
			if(_decodedHeight != -1 && _decodedWidth != -1){
				Bitmap temp = BitmapExtensions.getResizedBitmap(downloadedBitmap, _decodedWidth, _decodedHeight);
				// The original is recycled only after the resized copy exists, which frees its
				// pixel memory since only the copy is returned.
				downloadedBitmap.recycle();
				return temp;
			} else 
				return downloadedBitmap;			
			

		} catch (Exception e) {
			// Stored rather than thrown, so onPostExecute on the UI thread can report it.
			_error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed task also returns null, so _error, not the result, decides which callback runs.
		if (_error != null) {
			Log.w("IMAGE_ERROR", "Error downloading image from" + _imageUrl);
			if (_resultListener != null) {
				_resultListener.onFailed(_error);
			}
		} else {
			if (_resultListener != null) {
				_resultListener.onCompleted(result);
			}
		}
	}
}
