package pl.welravex.android.tvn24.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collection;

import pl.welravex.android.tvn24.common.services.ApiConfig;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;

/**
 * Builds the ad server request (a VAST document) for a video from what is known about it.
 */
public class VideoHelper {

	/** Where the video was opened: the home page, elsewhere in the app, or the videos list. */
	public enum ArticleSource {
		Main, Other, Video
	}

	private VideoHelper() {
	}

	/**
	 * The ad request address; each argument that is null or empty is left out of it.
	 */
	public static String createVastRequest(ArticleSource source, String videoDuration, String pageUrl,
			Collection<String> trafficTags, Collection<String> trafficCategories, String contentCategory,
			Collection<String> reportIds, String contentCategory2) {
		// The service address for ApiConfig.endPoint, with "/ads" appended.
		Uri.Builder request = Uri.parse(ServerDataProxy.serverAddress(ApiConfig.endPoint) + "/ads").buildUpon()
				.appendQueryParameter("source", source.name().toLowerCase());
		add(request, "duration", videoDuration);
		add(request, "page", pageUrl);
		add(request, "tags", trafficTags);
		add(request, "packages", trafficCategories);
		add(request, "category", contentCategory);
		add(request, "reports", reportIds);
		add(request, "category2", contentCategory2);
		return request.build().toString();
	}

	private static void add(Uri.Builder request, String name, Collection<String> values) {
		if (values != null) {
			// A collection is joined with commas: ["a", "b"] gives "a,b". An empty collection
			// joins to "" and is then dropped by the overload below.
			add(request, name, TextUtils.join(",", values));
		}
	}

	private static void add(Uri.Builder request, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			// The builder percent-encodes the value, so a page URL stays one parameter.
			request.appendQueryParameter(name, value);
		}
	}
}
