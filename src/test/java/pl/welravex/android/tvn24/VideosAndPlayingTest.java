/*
 * Drives the videos screen and the video player through Robolectric. It covers the playlist titles
 * of both tabs, the grid's jump to a chosen playlist and taps on grid cells. It also covers the
 * ads played before a video with their countdown and click-through, the measurement hits read back
 * from the server's /hits list, an article's own video, and the fallbacks for an empty address or
 * a failed ad download. setUp clears App's static SelectedVideo, SelectedVideoUrl and VastUrl,
 * because they outlive every activity and would carry one test's choice into the next. openVideos
 * waits until the playlist title list has an adapter, and tapVideo builds on it.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideosAndPlayingTest {

	private String mServer;

	@Before
	public void setUp() {
		StandIn.start();
		mServer = App.getContext().getString(R.string.server_address);
		App.SelectedVideo = null;
		App.SelectedVideoUrl = null;
		App.VastUrl = null;
	}

	@Test
	public void bothTabsListTheirPlaylistsAndATitleScrollsTheGridToIt() {
		VideosActivity videos = openVideos();
		GridView grid = videos.findViewById(R.id.gdVideos);
		assertEquals(Arrays.asList("Najnowsze", "Sport", "Świat"), titles(videos));

		videos.findViewById(R.id.btnJumpTo).performClick();
		assertEquals(View.VISIBLE, videos.findViewById(R.id.playlistsTitlesContainer).getVisibility());
		ListView titles = videos.findViewById(R.id.lvPlaylistsTitles);
		// Position 2 of the title list is the third playlist, Świat.
		titles.performItemClick(null, 2, 2);
		// The jump to the playlist is posted, so the looper must run before the grid's selection
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// 2 header cells and 2 videos, 2 header cells and 1 video in a row of 2: the third header.
		assertEquals(8, grid.getSelectedItemPosition());
		assertEquals("Świat", ((TextView) grid.getAdapter().getView(8, null, grid).findViewById(R.id.txtHeader)).getText().toString());
		assertEquals(View.GONE, videos.findViewById(R.id.playlistsTitlesContainer).getVisibility());

		videos.findViewById(R.id.btnMagazines).performClick();
		Wait.until(() -> titles(videos).equals(Arrays.asList("Magazyny")));
		videos.findViewById(R.id.btnNews).performClick();
		assertEquals(3, titles(videos).size());
	}

	@Test
	public void aTapUnderAHeaderOpensTheVideoDrawnThere() {
		GridView grid = openVideos().findViewById(R.id.gdVideos);
		// Running the looper lets the grid lay out its children, which the loop below reads by
		// their header text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// "Sport" holds one video, so an empty cell ends its row; "Świat" follows it.
		View sport = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView header = grid.getChildAt(i).findViewById(R.id.txtHeader);
			// The last child whose header reads Sport is kept. If none is laid out, sport stays
			// null and the next line throws.
			sport = header != null && header.getText().toString().equals("Sport") ? grid.getChildAt(i) : sport;
		}
		// The point lies half a cell across and one cell height below the bottom of the Sport
		// header, which is in the row under that header. pointToPosition turns the point into an
		// adapter position.
		int position = grid.pointToPosition(sport.getWidth() / 2, sport.getBottom() + sport.getHeight());
		// getChildAt counts only visible children, so the first visible position is subtracted
		// from the adapter position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		assertEquals("Mecz", App.SelectedVideo.getTitle());
	}

	@Test
	public void aTappedVideoPlaysItsAdsWithCountdownAndLinkThenItself() {
		// Cell 2 is the first video of the first playlist, because cells 0 and 1 hold its header
		// row.
		VideoActivity player = tapVideo(2).get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoPlayer));
		// The player fetches its ads first, so the path stays null until that download answers.
		Wait.until(() -> video.getVideoPath() != null);
		assertEquals(mServer + "/files/ad.mp4", video.getVideoPath());
		TextView countdown = player.findViewById(R.id.AdTimeLeftTextView);
		// Before the ad starts, the countdown shows the first ad's one-second duration in minutes
		// and seconds.
		assertEquals("Reklama 0:01", countdown.getText().toString());

		// The shadow video view never prepares on its own, so the listener is called by hand to
		// start the ad's clock.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		// One second of looper time takes the countdown from 0:01 to 0:00.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Reklama 0:00", countdown.getText().toString());
		player.findViewById(R.id.AdSeeMoreImageView).performClick();
		assertEquals(mServer + "/files/photo1.png", shadowOf(player).getNextStartedActivity().getDataString());
		// One more second hides the countdown container, although the first ad has not been
		// completed yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, player.findViewById(R.id.AdTimeLeftContainer).getVisibility());

		// Completing the first ad moves on to the second, whose click-through is photo2.
		video.getOnCompletionListener().onCompletion(null);
		player.findViewById(R.id.AdSeeMoreImageView).performClick();
		assertEquals(mServer + "/files/photo2.png", shadowOf(player).getNextStartedActivity().getDataString());
		// The second ad ends before its countdown: its countdown goes with it.
		video.getOnCompletionListener().onCompletion(null);
		// Once the last ad completes, the video's own address becomes the path.
		assertEquals(mServer + "/files/video.mp4", video.getVideoPath());
		assertEquals(View.GONE, player.findViewById(R.id.AdTimeLeftContainer).getVisibility());
	}

	@Test
	public void aBezReklamVideoStartsWithNoAdAndItsHitsReachTheCollector() {
		// Cell 3 is the second video of the first playlist, which plays with no ad.
		ActivityController<VideoActivity> controller = tapVideo(3);
		VideoActivity player = controller.get();
		VideoView video = player.findViewById(R.id.videoPlayer);
		assertEquals(mServer + "/files/video.mp4", shadowOf(video).getVideoPath());
		assertEquals(View.GONE, player.findViewById(R.id.AdTimeLeftContainer).getVisibility());

		// Playing sends the first hit at once, closing sends the close event ("$q"). The view holds
		// its media player once prepared, as on a device; its controller needs it.
		ReflectionHelpers.setField(video, "mMediaPlayer", new MediaPlayer());
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// Pausing, stopping and destroying the activity runs its closing path, which sends the
		// second hit.
		controller.pause().stop().destroy();
		// /hits is read again on every turn of the wait until two hits containing |502_ are
		// listed.
		Wait.until(() -> hits("|502_").size() == 2);
		// Each hit goes on its own thread, so they may arrive in either order.
		List<String> hits = hits("|502_");
		assertTrue(hits.stream().anyMatch(hit -> hit.endsWith("|0;0;0!f")));
		assertTrue(hits.stream().anyMatch(hit -> hit.endsWith("$q")));
	}

	/** The sarg of each measurement hit that the stand-in counted, of those that hold the text. */
	private List<String> hits(String text) {
		List<String> hits = new ArrayList<>();
		// /hits is read as a JSON array, and each element's sarg is kept when it contains the
		// text. A missing sarg gives an empty string through path and asText, so it never matches
		// a non-empty text.
		try (InputStream in = new URL(mServer + "/hits").openStream()) {
			for (JsonNode hit : new ObjectMapper().readTree(in)) {
				if (hit.path("sarg").asText().contains(text)) {
					hits.add(hit.path("sarg").asText());
				}
			}
		} catch (IOException e) {
			// The checked exception is wrapped so that this method can be called inside the
			// lambdas given to Wait.until.
			throw new RuntimeException(e);
		}
		return hits;
	}

	@Test
	public void anArticlesOwnVideoPlaysWithNoSelectedVideo() throws Exception {
		Intent intent = new Intent(App.getContext(), ArticleActivity.class).putExtra(ArticleActivity.TAG_ID, 1001);
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		WebView page = article.findViewById(R.id.webBrowser);
		// The article counts as ready once its web view has loaded data with a base URL. Its
		// JavaScript interface is registered under the name external.
		Wait.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		Object handler = shadowOf(page).getJavascriptInterface("external");
		Method notify = handler.getClass().getMethod("notify", String.class);
		notify.setAccessible(true);
		// Calling notify with OpenVideo stands in for the page's video link. It must start the
		// player even though setUp left App.SelectedVideo null.
		notify.invoke(handler, "OpenVideo");

		// The player is built from the intent the article started, so it receives that intent's
		// extras.
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
		assertEquals(mServer + "/files/video.mp4", shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoPath());
	}

	@Test
	public void anEmptyAddressClosesAndFailuresFallBack() {
		App.SelectedVideoUrl = "";
		// An empty address makes the player finish during setup, before any download.
		assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());

		// An ad download that fails plays the video itself; an error in it shows the toast.
		App.SelectedVideoUrl = mServer + "/files/video.mp4";
		// Both addresses are set before the activity is built, because the player reads them from
		// App during setup.
		App.VastUrl = mServer + "/files/none.xml";
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoPlayer));
		Wait.until(() -> video.getVideoPath() != null);
		assertEquals(mServer + "/files/video.mp4", video.getVideoPath());
		// A playback error shows the error toast, and the activity stays open.
		video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(App.getContext().getString(R.string.error_playing_video), ShadowToast.getTextOfLatestToast());
		assertTrue(!player.isFinishing());
	}

	private VideosActivity openVideos() {
		VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
		Wait.until(() -> ((ListView) videos.findViewById(R.id.lvPlaylistsTitles)).getAdapter() != null);
		return videos;
	}

	private static List<String> titles(VideosActivity videos) {
		ListAdapter adapter = ((ListView) videos.findViewById(R.id.lvPlaylistsTitles)).getAdapter();
		List<String> titles = new ArrayList<>();
		// A missing adapter gives an empty list rather than throwing, so Wait.until can poll while
		// a tab is still loading.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add((String) adapter.getItem(i));
		}
		return titles;
	}

	/** Taps the news grid's cell as the user does and opens the player it starts. */
	private ActivityController<VideoActivity> tapVideo(int cell) {
		GridView grid = openVideos().findViewById(R.id.gdVideos);
		// A null view still reaches the grid's item click listener with the given position and id.
		grid.performItemClick(null, cell, cell);
		// The intent is taken from the application's record of started activities.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		// The controller is returned rather than the activity, so a caller can drive the
		// lifecycle, as the hits test does.
		return Robolectric.buildActivity(VideoActivity.class, started).setup();
	}
}
