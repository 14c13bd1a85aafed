package pl.welravex.android.tvn24.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import net.dradevel.android.framework.evaluation.StringStartsWithEvaluator;
import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.App;

/**
 * Photo URLs of the image server rewritten for the screen: full quality, and a destination size
 * ("dstw"/"dsth" query parameters) scaled up to the width the photo is shown at.
 */
public class TvnUtils {

	/** Article photos span the whole screen width. */
	public static String getHDPhotoURLForArticle(String photoUrl) {
		return getHDPhotoURL(photoUrl, 1);
	}

	/** Video thumbnails sit two in a row on tablets. */
	public static String getHDPhotoURLForVideo(String thumbnailUrl) {
		return getHDPhotoURL(thumbnailUrl, 0.5);
	}

	/**
	 * A URL without the size parameters keeps its size; null or empty is returned as it is.
	 */
	private static String getHDPhotoURL(String url, double screenWidthFactor) {
		if (StringExtensions.isNullOrEmpty(url)) {
			return url;
		}
		// Arrays.asList gives a fixed-size list: set works, while add or remove would throw.
		List<String> parameters = Arrays.asList(url.split("\\&"));

		String quality = ListExtensions.firstOrDefault(parameters, new StringStartsWithEvaluator("quality="));
		if (quality != null) {
			// Replaced in place, so the parameter order stays as it was.
			parameters.set(parameters.indexOf(quality), "quality=100");
		}

		String dstWidth = ListExtensions.firstOrDefault(parameters, new StringStartsWithEvaluator("dstw="));
		String dstHeight = ListExtensions.firstOrDefault(parameters, new StringStartsWithEvaluator("dsth="));
		if (dstWidth != null && dstHeight != null
				&& dstWidth.matches("dstw=\\d+") && dstHeight.matches("dsth=\\d+")) {
			int width = Integer.parseInt(dstWidth.substring(5));
			int height = Integer.parseInt(dstHeight.substring(5));
			// A zero width is skipped, as it would divide by zero below.
			if (width > 0) {
				// Never below the size the server offered.
				int newWidth = Math.max(width, (int) (ScreenUtils.getScreenWidth(App.getContext()) * screenWidthFactor));
				parameters.set(parameters.indexOf(dstWidth), "dstw=" + newWidth);
				// The height keeps the aspect ratio: 300x200 widened to 720 gives dsth=480. The
				// long product keeps large sizes from overflowing int before the division.
				parameters.set(parameters.indexOf(dstHeight), "dsth=" + (int) ((long) height * newWidth / width));
			}
		}

		return TextUtils.join("&", parameters);
	}
}
