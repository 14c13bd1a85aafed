/*
 * Covers the home screen, its live news bar, the slide-down menu and the article list screens
 * against StandIn's data. Most checks open a screen and wait through rows() until the list holds
 * an exact number of items with loading hidden. They then tap rows or buttons and read the intent
 * recorded by the activity's shadow. Screens reached from buttons are built from those intents by
 * open(), so tests walk from screen to screen. Tests that stop StandIn start it again in a finally
 * block.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.welravex.android.tvn24.adapters.ArticlesAdapter;
import pl.welravex.android.tvn24.controllers.CategoryController;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.MagazineInfoModel;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

/** Issue 7: home page, live bar, slide-down menu and the article list screens (jobs J2-J11, J22). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuListsJobsTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void homeShowsTheTopStoriesAndItsTapsAndLiveBarOpenTheirScreens() {
		// The ticker threads already alive before this screen, so the ones it starts can be told
		// apart later.
		Set<Thread> tickers = tickers();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = screen.get();
		// Waits until the home list holds exactly 4 rows with loading hidden.
		ListView list = rows(home, 4);
		assertEquals("Pilne: posiedzenie rządu", title(list, 0));
		assertTrue(((ArticleInfoModel) list.getItemAtPosition(0)).isUrgent());
		assertEquals("Nowa ustawa", title(list, 1));

		ViewGroup bar = home.findViewById(R.id.container);
		Wait.until(() -> bar.getChildCount() > 0);
		((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
		assertArticle(shadowOf(home).getNextStartedActivity(), 1001, true);

		tap(list, 2);
		assertArticle(shadowOf(home).getNextStartedActivity(), 1006, true);
		// Opening a row from home also stores its position in App.CurrentArticleIndex.
		assertEquals(2, App.CurrentArticleIndex);
		// Row 3 is a video: it starts VideoActivity and stores the file address in
		// App.SelectedVideoUrl.
		tap(list, 3);
		assertEquals(VideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(home.getString(R.string.server_address) + "/files/video.mp4", App.SelectedVideoUrl);

		home.findViewById(R.id.refreshButton).performClick();
		rows(home, 4);

		// The live bar's ticker ends with its screen.
		Set<Thread> mine = tickers();
		// Keeps only the ticker threads this screen started, of which there must be at least one.
		mine.removeAll(tickers);
		assertFalse(mine.isEmpty());
		// Taking the controller through pause, stop and destroy must end each of those threads;
		// the wait fails if any stays alive.
		screen.pause().stop().destroy();
		Wait.until(() -> mine.stream().noneMatch(Thread::isAlive));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anUrgentRowShowsItsItemWhateverViewTheListOffers() {
		// Two adapters get the same checks: the list's own adapter, unwrapped if it sits in a
		// HeaderViewListAdapter, and a new ArticlesAdapter over the first two items.
		ListView list = rows(Robolectric.buildActivity(MainActivity.class).setup().get(), 4);
		ListAdapter home = list.getAdapter();
		if (home instanceof HeaderViewListAdapter) {
			home = ((HeaderViewListAdapter) home).getWrappedAdapter();
		}
		ArticleInfoModel urgent = (ArticleInfoModel) list.getItemAtPosition(0);
		ArticleInfoModel later = (ArticleInfoModel) list.getItemAtPosition(2);
		List<ArticleInfoModel> items = new ArrayList<>(Arrays.asList(urgent, (ArticleInfoModel) list.getItemAtPosition(1)));
		for (ArrayAdapter<ArticleInfoModel> adapter : Arrays.asList((ArrayAdapter<ArticleInfoModel>) home,
				new ArticlesAdapter(list.getContext(), R.layout.template_article_info, items))) {
			// A view made for an ordinary row is offered as the recycled view for urgent row 0,
			// which must still show the urgent title.
			View ordinary = adapter.getView(1, null, list);
			assertEquals(urgent.getTitle(), rowTitle(adapter.getView(0, ordinary, list)));
			// This view, bound at position 0, is kept so it can be offered again after row 0
			// changes.
			View cached = adapter.getView(0, ordinary, list);
			assertEquals(urgent.getTitle(), rowTitle(adapter.getView(0, null, list)));
			adapter.remove(urgent);
			// Row 0 is replaced by another urgent item; reusing the view cached for the old one
			// must show the new title.
			later.setUrgent(true);
			adapter.insert(later, 0);
			assertEquals(later.getTitle(), rowTitle(adapter.getView(0, cached, list)));
			// Puts the original first item back, so the next adapter in the loop starts from the
			// same first row.
			adapter.remove(later);
			adapter.insert(urgent, 0);
		}
	}

	private static String rowTitle(View row) {
		return ((TextView) row.findViewById(R.id.txtArticleInfoTitle)).getText().toString();
	}

	/**
	 * Collects live threads whose class name starts with LiveNewsBarWidget's name, which also
	 * matches its nested classes such as LiveNewsBarWidget$1.
	 */
	private static Set<Thread> tickers() {
		Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
		threads.removeIf(thread -> !thread.getClass().getName().startsWith(LiveNewsBarWidget.class.getName()));
		return threads;
	}

	@Test
	public void menuSlidesAndOpensEachListedSection() {
		MagazinesActivity screen = Robolectric.buildActivity(MagazinesActivity.class).setup().get();
		View menu = screen.findViewById(R.id.menuContainer);
		screen.findViewById(R.id.menuButton).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The second press closes the menu over time, so the looper's clock is moved 2 seconds
		// before the menu is checked for GONE.
		screen.findViewById(R.id.menuButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, menu.getVisibility());

		// The business button is waited for until it is hidden; the buttons listed next must then
		// be hidden as well.
		Wait.until(() -> screen.findViewById(R.id.businessButton).getVisibility() == View.GONE);
		for (int hidden : new int[] {R.id.meteoButton, R.id.cultureButton, R.id.techButton, R.id.triviaButton,
				R.id.pomorzeButton, R.id.poznanButton, R.id.wroclawButton, R.id.katowiceButton}) {
			assertEquals(View.GONE, screen.findViewById(hidden).getVisibility());
		}
		// Each entry holds a button id and the screen it must start. A third element gives flags
		// expected instead of REORDER_TO_FRONT, and four-element entries carry the expected
		// category id and title.
		Object[][] entries = {
				{R.id.startButton, MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP},
				{R.id.newestButton, NewestArticlesActivity.class}, {R.id.probesButton, ProbesArchiveActivity.class},
				{R.id.faktyButton, FaktyActivity.class}, {R.id.videosButton, VideosActivity.class},
				{R.id.photosButton, GalleriesActivity.class}, {R.id.sportButton, SportActivity.class},
				{R.id.polandButton, CategoryActivities.PolandActivity.class, 11, "Polska"},
				{R.id.worldButton, CategoryActivities.WorldActivity.class, 12, "Świat"},
				{R.id.warszawaButton, CategoryActivities.WarszawaActivity.class, 31, "Warszawa"},
				{R.id.krakowButton, CategoryActivities.KrakowActivity.class, 32, "Kraków"},
				{R.id.lodzButton, CategoryActivities.LodzActivity.class, 300, "Łódź"}};
		for (Object[] entry : entries) {
			screen.findViewById((Integer) entry[0]).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			int flags = entry.length == 3 ? (Integer) entry[2] : Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			// Masking checks only that the expected flags are set and allows any others; for the
			// start button that means CLEAR_TOP and SINGLE_TOP.
			assertEquals(flags, started.getFlags() & flags);
			if (entry.length == 4) {
				// entry[2] is a boxed Integer, compared by equals with the boxed extra.
				assertEquals(entry[2], started.getIntExtra("categoryId", 0));
				assertEquals(entry[3], started.getStringExtra("categoryTitle"));
			}
		}
		// The magazines button on the magazines screen itself starts nothing.
		screen.findViewById(R.id.magazinesButton).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aRegionalCategoryPagesToTheLastPageAndRefreshes() {
		Activity category = openFromMenu(R.id.warszawaButton);
		// The first page of this category holds 10 rows.
		ListView list = rows(category, 10);
		assertEquals("Korki w centrum", title(list, 0));
		assertEquals("Warszawa", ((TextView) category.findViewById(R.id.txtCategoryName)).getText().toString());

		// Reaching the last row loads the next page, which adds 1 row for 11 in all; a second
		// scroll loads nothing more and leaves the more-loading view hidden.
		scrollToEnd(list);
		rows(category, 11);
		scrollToEnd(list);
		assertEquals(11, list.getCount());
		assertEquals(View.GONE, category.findViewById(R.id.loadingMoreView).getVisibility());

		// Row 10 comes from the second page and opens article 1020 without the from-home flag.
		tap(list, 10);
		assertArticle(shadowOf(category).getNextStartedActivity(), 1020, false);

		category.findViewById(R.id.refreshButton).performClick();
		// A refresh goes back to the first page alone: 10 rows.
		rows(category, 10);

		// A refresh while the next page is on its way shows the first page alone.
		scrollToEnd(list);
		category.findViewById(R.id.refreshButton).performClick();
		rows(category, 10);
	}

	@Test
	public void newestFaktySportAndMagazinesShowTheirArticlesAndRefresh() {
		Activity newest = Robolectric.buildActivity(NewestArticlesActivity.class).setup().get();
		// Screens after the first are reached through the previous screen's buttons; each must
		// come back to the same row count after a refresh.
		assertEquals("Posiedzenie rządu", title(rows(newest, 21), 0));
		refresh(newest, 21);

		Activity fakty = open(newest, R.id.faktyButton);
		assertEquals("Fakty o 19", title(rows(fakty, 1), 0));
		refresh(fakty, 1);

		Activity sport = open(fakty, R.id.sportButton);
		assertEquals("Wyniki meczu", title(rows(sport, 1), 0));
		refresh(sport, 1);

		Activity magazines = open(sport, R.id.magazinesButton);
		ListView list = rows(magazines, 3);
		refresh(magazines, 3);
		// Row 2 of the magazines list opens magazine 23 by id and title extras; its detail list
		// holds one article.
		tap(list, 2);
		Intent details = shadowOf(magazines).getNextStartedActivity();
		assertEquals(23, details.getIntExtra("magazineId", 0));
		assertEquals("Reportaż", details.getStringExtra("magazineTitle"));
		Activity magazine = Robolectric.buildActivity(MagazineDetailsActivity.class, details).setup().get();
		assertEquals("Reportaż tygodnia", title(rows(magazine, 1), 0));
		refresh(magazine, 1);
	}

	@Test
	public void aRegionWithoutArticlesShowsAnEmptyList() {
		Activity lodz = openFromMenu(R.id.lodzButton);
		View loading = lodz.findViewById(R.id.loadingView);
		// This region has no articles: loading ends with an empty list and no error view.
		Wait.until(() -> loading.getVisibility() == View.GONE);
		assertEquals(0, ((ListView) lodz.findViewById(R.id.lvArticles)).getCount());
		assertEquals(View.GONE, lodz.findViewById(R.id.internetErrorView).getVisibility());

		// The id 300 is above the range of cached Integers: the screen still knows it is the Łódź page.
		lodz.findViewById(R.id.lodzButton).performClick();
		// Pressing the button for the region already shown starts nothing.
		assertNull(shadowOf(lodz).getNextStartedActivity());
	}

	@Test
	public void aStoppedServerShowsTheToastForALaterPageAndTheErrorViewForAFirstPage() {
		Activity category = openFromMenu(R.id.warszawaButton);
		ListView list = rows(category, 10);
		// The first page has already loaded, so only the next page fails: a toast shows, the 10
		// rows stay and the error view stays hidden.
		StandIn.stop();
		try {
			scrollToEnd(list);
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(category.getString(R.string.internet_error_title), ShadowToast.getTextOfLatestToast());
			assertEquals(10, list.getCount());
			assertEquals(View.GONE, category.findViewById(R.id.internetErrorView).getVisibility());

			// A screen whose first page fails shows the internet error view instead, with loading
			// hidden.
			Activity fakty = Robolectric.buildActivity(FaktyActivity.class).setup().get();
			View error = fakty.findViewById(R.id.internetErrorView);
			Wait.until(() -> error.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, fakty.findViewById(R.id.loadingView).getVisibility());
		} finally {
			StandIn.start();
		}
	}

	/**
	 * Starts the category download with a null listener and waits for areCategoriesLoaded, then
	 * presses the button on a new FaktyActivity and returns the screen it starts.
	 */
	private static Activity openFromMenu(int button) {
		CategoryController.getCategories(null);
		Wait.until(() -> CategoryController.areCategoriesLoaded);
		return open(Robolectric.buildActivity(FaktyActivity.class).setup().get(), button);
	}

	/**
	 * Presses the button, builds the started activity from its intent and runs it to resumed; an
	 * unknown class name becomes an AssertionError.
	 */
	private static Activity open(Activity from, int button) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits for the adapter, the exact item count and a hidden loading view all at once, so a list
	 * that reached the count while still loading is not accepted early.
	 */
	private static ListView rows(Activity activity, int count) {
		ListView list = activity.findViewById(R.id.lvArticles);
		Wait.until(() -> list.getAdapter() != null && list.getCount() == count
				&& activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		return list;
	}

	private static void refresh(Activity activity, int count) {
		activity.findViewById(R.id.refreshButton).performClick();
		rows(activity, count);
	}

	/**
	 * Rows are ArticleInfoModel everywhere except on the magazines list, which holds
	 * MagazineInfoModel.
	 */
	private static String title(ListView list, int position) {
		Object item = list.getItemAtPosition(position);
		return item instanceof MagazineInfoModel ? ((MagazineInfoModel) item).getTitle() : ((ArticleInfoModel) item).getTitle();
	}

	private static void tap(ListView list, int position) {
		// performItemClick takes a row view, so one is built from the adapter; the position is
		// also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void scrollToEnd(ListView list) {
		// Selecting the last row reaches the end of the list; idling the looper lets the list
		// react, for example by asking for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertArticle(Intent intent, int id, boolean fromHome) {
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra("id", 0));
		// The default is the opposite of the expected flag, so a missing extra fails the check.
		assertEquals(fromHome, intent.getBooleanExtra("navigatingFromHome", !fromHome));
	}
}
