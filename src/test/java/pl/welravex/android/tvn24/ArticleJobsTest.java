/*
 * Exercises ArticleActivity and the screens it opens: article pages in a WebView, the JavaScript
 * bridge, previous and next buttons, sharing, the photo viewer, galleries, the tablet right column
 * and the error paths. Each page is read back from the last HTML passed to loadDataWithBaseURL. A
 * page link is followed by finding its call in that HTML and invoking the same method on the
 * object registered as "external". StandIn is started before each test, and the ids and titles
 * asserted here come from its data. App's static fields, such as CurrentArticleIndex and
 * ArticlesInCategory, are state that some tests set and others read.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.Photo;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;

/** Jobs J12–J16: reading an article, previous/next, share, photo viewer, tablet right column. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

	@Before
	public void setUp() {
		// Every test here opens screens that download from StandIn, so it is started first.
		StandIn.start();
	}

	/**
	 * Opens an article by id alone, marked as not reached from the home screen.
	 */
	private static ArticleActivity open(int id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
		i.putExtra(ArticleActivity.TAG_ID, id);
		i.putExtra(ArticleActivity.TAG_NAVIGATING_FROM_HOME, false);
		return open(i);
	}

	private static ArticleActivity open(Intent i) {
		// setup() runs the activity up to resumed, but the page arrives later, so this waits until
		// the HTML given to the WebView is complete up to its closing html tag.
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, i).setup().get();
		Wait.until(() -> page(activity).contains("</html>"));
		return activity;
	}

	private static String page(ArticleActivity activity) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(R.id.webBrowser)).getLastLoadDataWithBaseURL();
		// Until the activity has loaded anything this is empty, so contains() checks return false
		// instead of throwing.
		return data == null ? "" : data.data;
	}

	/** Does what the page's onClick does: calls the bridge under "external" with the card's arguments. */
	private static Intent tap(ArticleActivity activity, String function, String method) throws Exception {
		// For a link such as OpenPhoto('a','b'), group 1 is 'a','b' and the loop below turns it
		// into the arguments a and b.
		Matcher m = Pattern.compile(function + "\\(('[^)]*)\\)").matcher(page(activity));
		// The function name is the failure message, so a missing link names itself in the report.
		assertTrue(function, m.find());
		List<String> args = new ArrayList<>();
		Matcher arg = Pattern.compile("'([^']*)'").matcher(m.group(1));
		while (arg.find()) {
			args.add(arg.group(1));
		}
		// The object the activity registered under "external", which the page's script would call.
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.webBrowser)).getJavascriptInterface("external");
		Class<?>[] types = new Class<?>[args.size()];
		// Each argument is a String, so the method is looked up by its name and that many String
		// parameters.
		Arrays.fill(types, String.class);
		Method call = bridge.getClass().getMethod(method, types);
		// Needed to invoke a public method through reflection when the bridge's class itself is
		// not public.
		call.setAccessible(true);
		call.invoke(bridge, args.toArray());
		// The bridge starts the next screen, so its intent is read from the activity's shadow; the
		// result is null if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void articleShowsTitleAndContentAndPlaysItsVideo() throws Exception {
		ArticleActivity activity = open(1001);
		assertTrue(page(activity).contains(">Posiedzenie rz"));
		assertTrue(page(activity).contains("Posiedzenie rządu – akapit pierwszy."));

		Intent video = tap(activity, "OpenVideo", "openVideo");
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// Besides starting VideoActivity, the bridge leaves the chosen video and a VAST address in
		// App's static fields.
		assertEquals(501, App.SelectedVideo.getId());
		assertTrue(App.VastUrl != null);
	}

	@Test
	public void articlePhotoOpensInThePhotoViewer() throws Exception {
		ArticleActivity activity = open(1002);
		Intent photo = tap(activity, "OpenPhoto", "openPhoto");
		assertEquals(PhotoViewerActivity.class.getName(), photo.getComponent().getClassName());
		// Only the end of the address is compared, leaving the server part free.
		assertTrue(photo.getStringExtra("url").endsWith("/files/photo2.png"));

		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, photo).setup().get();
		assertEquals(photo.getStringExtra("title"), ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());
		ImageView image = viewer.findViewById(R.id.imgPhoto);
		// Picasso hands its results over in timed batches: the test's clock has to move for them.
		Wait.until(() -> {
			// Each pass moves the clock by 100 ms, then checks whether a bitmap drawable has
			// arrived.
			SystemClock.sleep(100);
			return image.getDrawable() instanceof BitmapDrawable;
		});
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void previousAndNextWalkTheOpeningListAndStopAtBothEnds() {
		// Articles are opened from the newest list, so previous and next walk that list; tapping
		// position 1 leaves one step back before the start.
		NewestArticlesActivity newest = Robolectric.buildActivity(NewestArticlesActivity.class).setup().get();
		ListView list = newest.findViewById(R.id.lvArticles);
		Wait.until(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(1);
		// Built from the intent the list tap started, so it carries whatever extras the list put
		// in it.
		ArticleActivity activity = open(shadowOf(newest).getNextStartedActivity());
		assertTrue(page(activity).contains("Nowa ustawa</h1>"));

		activity.findViewById(R.id.nextArticleButton).performClick();
		Wait.until(() -> page(activity).contains("Szczyt w Brukseli</h1>"));
		activity.findViewById(R.id.previousArticleButton).performClick();
		Wait.until(() -> page(activity).contains("Nowa ustawa</h1>"));
		activity.findViewById(R.id.previousArticleButton).performClick();
		Wait.until(() -> page(activity).contains(">Posiedzenie rz"));
		// At the first article the button is disabled, and calling its handler directly anyway
		// must leave the index at 0.
		assertFalse(activity.findViewById(R.id.previousArticleButton).isEnabled());
		activity.previousButtonClick(null);
		assertEquals(0, App.CurrentArticleIndex);

		// The last one has no related block: its page has the photo once and no caption text.
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
		ArticleActivity last = open(shadowOf(newest).getNextStartedActivity());
		assertTrue(page(last).contains("Artykuł bez powiązań.</p><img src=''/>"));
		assertTrue(page(last).contains("<div class='title'></div>"));
		// At the last article next is disabled, and a direct call must keep the index on the last
		// row.
		assertFalse(last.findViewById(R.id.nextArticleButton).isEnabled());
		last.nextButtonClick(null);
		assertEquals(list.getAdapter().getCount() - 1, App.CurrentArticleIndex);
	}

	@Test
	public void shareSendsTitleAndAddressButNotWhileLoading() {
		Article next = new Article();
		next.id = 1003;
		// Both entries point at 1003 while 1002 is opened, so next loads a different article that
		// is still loading when share is pressed.
		App.ArticlesInCategory = Arrays.asList(new ArticleInfoModel(next), new ArticleInfoModel(next));
		App.CurrentArticleIndex = 0;
		ArticleActivity activity = open(1002);
		activity.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title, a space and the article's API address; .* leaves the host
		// open.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("Nowa ustawa http://.*/api/articles/1002"));

		activity.findViewById(R.id.nextArticleButton).performClick();
		// While next is still loading, share must start nothing.
		activity.findViewById(R.id.shareButton).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void kontakt24GalleryOpensGalleryDetailsWithItsPhotos() throws Exception {
		ArticleActivity activity = open(1005);
		Intent gallery = tap(activity, "OpenGalleryFromKontakt24", "openGalleryFromKontakt24");
		assertEquals(GalleryDetailsActivity.class.getName(), gallery.getComponent().getClassName());
		// The bridge passes the gallery's photos to GalleryDetailsActivity inside the intent as a
		// parcelable list.
		ArrayList<Photo> photos = gallery.getParcelableArrayListExtra("PHOTOS");
		assertEquals(2, photos.size());

		GalleryDetailsActivity screen = Robolectric.buildActivity(GalleryDetailsActivity.class, gallery).setup().get();
		TextView title = screen.findViewById(R.id.txtTitle);
		Wait.until(() -> "Sala".equals(title.getText().toString()));
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-large-land")
	public void tabletRightColumnSwitchesListsAndOpensTheTappedArticle() {
		ArticleActivity activity = open(1002);
		ListView list = activity.findViewById(R.id.lvRightColumnArticles);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rightColumnView).getVisibility());
		// The column starts on the newest list, whose second item is 1002.
		assertEquals(1002, second(list));

		// Switching to the most important list changes the second item to 1003, and tapping it
		// loads that article in this same activity's WebView.
		activity.findViewById(R.id.btnMostImportant).performClick();
		assertEquals(1003, second(list));
		shadowOf(list).performItemClick(1);
		Wait.until(() -> page(activity).contains(">Wybory samorz"));

		// Back on the newest list, the second item is 1002 again.
		activity.findViewById(R.id.btnNewest).performClick();
		assertEquals(1002, second(list));

		// A new newest screen, with most important chosen before the tap, checks that the opened
		// article keeps that list: its own column also shows 1003 second.
		NewestArticlesActivity newest = Robolectric.buildActivity(NewestArticlesActivity.class).setup().get();
		ListView column = newest.findViewById(R.id.lvRightColumnArticles);
		Wait.until(() -> column.getAdapter() != null);
		newest.findViewById(R.id.btnMostImportant).performClick();
		shadowOf(column).performItemClick(0);
		Intent opened = shadowOf(newest).getNextStartedActivity();
		assertEquals(1001, opened.getIntExtra(ArticleActivity.TAG_ID, 0));
		ArticleActivity fromImportant = Robolectric.buildActivity(ArticleActivity.class, opened).setup().get();
		ListView important = fromImportant.findViewById(R.id.lvRightColumnArticles);
		Wait.until(() -> important.getAdapter() != null);
		assertEquals(1003, second(important));
	}

	/**
	 * Reads position 1 of the adapter as an ArticleInfoModel, so the list needs at least two
	 * items.
	 */
	private static int second(ListView list) {
		return ((ArticleInfoModel) list.getAdapter().getItem(1)).getId();
	}

	@Test
	public void withoutExtrasTheScreenWarnsAndCloses() {
		// Without any TAG_ID extra, the screen shows the generic error toast and finishes during
		// setup.
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		assertEquals(activity.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedDownloadShowsInternetError() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
		// An id that StandIn has no article for, so the download fails; TAG_NAVIGATING_FROM_HOME
		// is left unset here.
		i.putExtra(ArticleActivity.TAG_ID, 999999);
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, i).setup().get();
		View error = activity.findViewById(R.id.internetErrorView);
		Wait.until(() -> error.getVisibility() == View.VISIBLE);
		// Once the error view is visible, the loading view must be gone rather than left on top of
		// it.
		assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
	}
}
