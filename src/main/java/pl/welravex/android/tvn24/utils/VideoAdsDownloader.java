/*
 * Fetches an ad document on a background task and parses it with a namespace-aware DOM parser into
 * two lists of AdvertisementModel. It then reports either the lists or the exception to the
 * listener on the UI thread. The request, the status, the XML and the numbers can each fail, and
 * every such failure ends in onFailed. Success always brings two lists, which may be empty.
 */
package pl.welravex.android.tvn24.utils;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;

import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.welravex.android.tvn24.datamodels.AdvertisementModel;

/**
 * Downloads the ad server's answer, a VMAP document whose ad breaks carry VAST ads, and hands on
 * the ads of the break before the video (timeOffset "start") and of the one after it ("end"),
 * each in play order.
 */
public class VideoAdsDownloader {

	private static final String TAG = VideoAdsDownloader.class.getSimpleName();
	/**
	 * Namespace URI of the VMAP elements; AdBreak is looked up in it, while the VAST elements
	 * inside are matched by plain tag name.
	 */
	private static final String VMAP = "http://www.iab.net/videosuite/vmap";

	private VideoAdsDownloader() {
	}

	public static void downloadAds(final String vastUrl, final IActionResultListener<Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>>> listener) {
		new AsyncTask<Void, Void, Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>>>() {
			// Set only when doInBackground fails; onPostExecute chooses the callback by this
			// field, not by a null result.
			private Exception mError;

			@Override
			protected Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>> doInBackground(Void... params) {
				try {
					HttpParams httpParams = new BasicHttpParams();
					// Only the connection phase is bounded, to 15000 ms.
					HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
					HttpResponse response = new DefaultHttpClient(httpParams).execute(new HttpGet(vastUrl));
					// Any status other than 200 becomes an exception, so it reaches onFailed like
					// a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new Exception(response.getStatusLine().getReasonPhrase());
					}
					InputStream content = response.getEntity().getContent();
					try {
						return parse(content);
					} finally {
						content.close();
					}
				} catch (Exception ex) {
					Log.w(TAG, "Ads not downloaded: " + ex.getMessage());
					mError = ex;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>> result) {
				if (mError != null) {
					listener.onFailed(mError);
				} else {
					listener.onCompleted(result);
				}
			}
		}.execute();
	}

	private static Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>> parse(InputStream vmap) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(vmap);

		ArrayList<AdvertisementModel> preroll = new ArrayList<AdvertisementModel>();
		ArrayList<AdvertisementModel> postroll = new ArrayList<AdvertisementModel>();
		NodeList breaks = document.getElementsByTagNameNS(VMAP, "AdBreak");
		for (int i = 0; i < breaks.getLength(); i++) {
			Element adBreak = (Element) breaks.item(i);
			String offset = adBreak.getAttribute("timeOffset");
			// Breaks with any other offset, such as a mid-roll time, are skipped along with their
			// ads.
			ArrayList<AdvertisementModel> target = "start".equals(offset) ? preroll : "end".equals(offset) ? postroll : null;
			if (target == null) {
				continue;
			}
			// Each ad takes the break's id and its own sequence; an absent attribute reads as an
			// empty string and is stored as 0, so a break without breakId gives breakId 0.
			NodeList ads = adBreak.getElementsByTagName("Ad");
			for (int j = 0; j < ads.getLength(); j++) {
				Element ad = (Element) ads.item(j);
				AdvertisementModel model = new AdvertisementModel();
				model.setBreakId(toInt(adBreak.getAttribute("breakId")));
				model.setPosition(toInt(ad.getAttribute("sequence")));
				model.setDurationString(text(ad, "Duration"));
				model.setMediaFileUrl(text(ad, "MediaFile"));
				model.setClickThrough(text(ad, "ClickThrough"));
				NodeList impressions = ad.getElementsByTagName("Impression");
				for (int k = 0; k < impressions.getLength(); k++) {
					// Every Impression element of the ad is kept, trimmed, in document order.
					model.getImpressions().add(impressions.item(k).getTextContent().trim());
				}
				target.add(model);
			}
		}

		Comparator<AdvertisementModel> order = new Comparator<AdvertisementModel>() {
			@Override
			public int compare(AdvertisementModel ad1, AdvertisementModel ad2) {
				return AdvertisementModel.CompareAdsPositions(ad1, ad2);
			}
		};
		// Each list is sorted on its own by AdvertisementModel.CompareAdsPositions, so ads
		// gathered from several breaks with the same offset are merged into one order.
		Collections.sort(preroll, order);
		Collections.sort(postroll, order);
		return new Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>>(preroll, postroll);
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// The first matching descendant wins; a missing element gives null, not an empty string.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
	}

	private static int toInt(String value) {
		// Non-numeric text throws NumberFormatException, which fails the whole download.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
