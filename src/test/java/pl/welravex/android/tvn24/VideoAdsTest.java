/*
 * Checks the ad request that an article's video builds, and what VideoAdsDownloader parses from
 * that request. openArticleVideo drives an ArticleController through a reflective proxy of
 * IArticleView that records only two calls. showArticleContent marks the article as loaded, and
 * the three-argument openVideo keeps its third argument as the ad request. The controller's
 * JavaScript handler is then called reflectively with a video address, as the article page would
 * call it. Whatever openVideo received is returned, so article 1004 must pass a null request.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.StandIn.Answer;
import pl.welravex.android.tvn24.controllers.ArticleController;
import pl.welravex.android.tvn24.datamodels.AdvertisementModel;
import pl.welravex.android.tvn24.utils.Tuple;
import pl.welravex.android.tvn24.utils.VideoAdsDownloader;
import pl.welravex.android.tvn24.views.IArticleView;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

	private String mServer;
	private boolean mShown;
	private String mVast;

	@Before
	public void setUp() {
		StandIn.start();
		mServer = App.getContext().getString(R.string.server_address);
	}

	@Test
	public void articleVideoPlaysTheStandInAdsInOrder() throws Exception {
		String vast = openArticleVideo(1001);
		assertTrue(vast.startsWith(mServer + "/ads?"));
		assertEquals("Polityka", Uri.parse(vast).getQueryParameter("tags"));

		Answer<Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>>> ads = new Answer<>();
		VideoAdsDownloader.downloadAds(vast, ads);
		// downloadAds answers on another thread, so the looper is pumped until the Answer reports
		// that a value has arrived.
		Wait.until(ads::arrived);

		// The tuple's first list is checked ad by ad as the pre-roll; of the second list only its
		// size of one is checked.
		ArrayList<AdvertisementModel> preroll = ads.value.getValue1();
		assertEquals(2, preroll.size());
		assertEquals(1, preroll.get(0).getPosition());
		assertEquals(mServer + "/files/photo1.png", preroll.get(0).getClickThrough());
		assertEquals(1, preroll.get(0).getDurationInSeconds());
		assertEquals(mServer + "/files/ad.mp4", preroll.get(1).getMediaFileUrl());
		assertEquals(1, preroll.get(1).getImpressions().size());
		assertEquals(1, ads.value.getValue2().size());
	}

	@Test
	public void bezReklamArticleVideoHasNoAdRequest() throws Exception {
		assertNull(openArticleVideo(1004));
	}

	/** Opens the article and taps its video as the article page does; returns the ad request. */
	private String openArticleVideo(int articleId) throws Exception {
		// Every proxied method returns null, which is fine for void or object results but would
		// throw for any IArticleView method that returns a primitive.
		IArticleView view = (IArticleView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IArticleView.class },
				(proxy, method, args) -> {
					if (method.getName().equals("showArticleContent")) {
						mShown = true;
					} else if (method.getName().equals("openVideo") && args.length == 3) {
						mVast = (String) args[2];
					}
					return null;
				});
		ArticleController controller = new ArticleController(view, articleId, false);
		controller.loadData();
		Wait.until(() -> mShown);

		Object page = controller.getJavaScriptHandler();
		Method openVideo = page.getClass().getMethod("openVideo", String.class);
		// setAccessible lets the reflective call through even when the handler's class is not
		// public.
		openVideo.setAccessible(true);
		// The marker is reset before the call so that two outcomes can be told apart. A null
		// result can only mean openVideo was called with a null third argument. The marker itself
		// means openVideo was never reached.
		mVast = "not opened";
		openVideo.invoke(page, mServer + "/files/video.mp4");
		return mVast;
	}
}
