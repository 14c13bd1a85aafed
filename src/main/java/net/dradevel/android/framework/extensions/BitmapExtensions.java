package net.dradevel.android.framework.extensions;

import android.graphics.Bitmap;

public class BitmapExtensions {

	/**
	 * Returns a new bitmap scaled to the given size; the source stays untouched.
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// The last argument turns on filtering, which smooths the scaled pixels.
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
