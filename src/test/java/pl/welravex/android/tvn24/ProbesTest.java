/*
 * Tests the probe features against the shared StandIn server: the probe button on article screens,
 * automatic opening of an important probe, voting by slider and by answer list, the results views
 * and the archive. It also covers a vote sent while the server is down and a vote answered while
 * the screen is stopped. Helpers fetch the probe archive directly through ServerDataProxy, so
 * expected counts come from the server's current data, including votes from earlier tests. Screens
 * are opened through ProbeActivity.start and the recorded intent. Touches and swipes are
 * MotionEvents dispatched to views, followed by draining the main looper.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import pl.welravex.android.tvn24.StandIn.Answer;
import pl.welravex.android.tvn24.common.proxydata.HomePageProbe;
import pl.welravex.android.tvn24.common.proxydata.ProbeItem;
import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.common.services.ApiConfig;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;

/** J23 probe button, J24 voting and results, J25 probes archive, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProbesTest {

	@Before
	public void setUp() {
		// Votes cast here persist across tests, so expected counts are read before each vote
		// instead of being fixed numbers.
		StandIn.start();
	}

	@Test
	public void probeButtonShowsInfoThenOpensTheProbe() {
		// The same checks run on both screens that show the probe button.
		for (Class<? extends Activity> screen : new Class[] { FaktyActivity.class, VideosActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			View button = activity.findViewById(R.id.enable_probe);
			// The button appears only after the current probe is fetched, and it shows the
			// button_unvoted image.
			Wait.until(() -> button.getVisibility() == View.VISIBLE);
			assertEquals(R.drawable.button_unvoted, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());

			// The first press only reveals the info view; nothing starts until that view is
			// tapped.
			button.performClick();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.show_info).getVisibility());
			assertNull(shadowOf(activity).getNextStartedActivity());

			activity.findViewById(R.id.show_info).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(ProbeActivity.class.getName(), started.getComponent().getClassName());
			// The intent carries probe 55 as a parcelable ProbeModel under TAG_PROBE_MODEL.
			assertEquals(55, ((ProbeModel) started.getParcelableExtra("TAG_PROBE_MODEL")).getId());
		}
	}

	@Test
	public void anImportantProbeOpensByItselfASecondAfterItArrives() throws Exception {
		// The stand-in's current probe, marked important, from a server of the test's own.
		ObjectNode reply = (ObjectNode) new ObjectMapper().readTree(new URL(ServerDataProxy.serverAddress(ApiConfig.endPoint) + "/api/homePage/probe"));
		((ObjectNode) reply.get("probe")).put("important", 1);
		// A local HTTP server on a free port serves that changed reply at the probe path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/homePage/probe", exchange -> {
			// Each request writes the same serialized reply; the length sent in the headers must
			// match the bytes written.
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The private static API base address is pointed at the local server; the finally block
		// restores it.
		ReflectionHelpers.setStaticField(ServerDataProxy.class, "sApiAddress", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
		try {
			// The Poland category screen is built from an explicit intent carrying categoryId 11.
			Intent poland = new Intent(RuntimeEnvironment.getApplication(), CategoryActivities.PolandActivity.class).putExtra("categoryId", 11);
			for (ActivityController<? extends Activity> screen : Arrays.asList(Robolectric.buildActivity(FaktyActivity.class),
					Robolectric.buildActivity(VideosActivity.class), Robolectric.buildActivity(CategoryActivities.PolandActivity.class, poland))) {
				// The stored probe id is reset to 0 for each screen, so the wait below can tell
				// when this screen has stored probe 55.
				SharedPreferencesManager.getInstance().storeProbeId(0);
				Activity activity = screen.setup().get();
				Wait.until(() -> SharedPreferencesManager.getInstance().getStoredProbeID() == 55);
				assertNull(shadowOf(activity).getNextStartedActivity());
				// Right after arrival nothing has started; moving the main-looper clock on by one
				// second runs the delayed start of ProbeActivity.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertEquals(ProbeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		} finally {
			// Selecting the endpoint again resets sApiAddress even when an assertion fails, and
			// stop(0) closes the server without delay.
			ServerDataProxy.enableStagingEndPoint(ApiConfig.endPoint);
			server.stop(0);
		}
	}

	@Test
	public void yesOnTheSliderRaisesItsCountInThePieAndOnTheServer() {
		// The counts of probe 55's first question are read before voting, since the shared server
		// may already hold votes.
		ProbeQuestionnaireQuestion before = question(55, 0);
		ProbeActivity activity = open(55);
		TextView vote = (TextView) activity.findViewById(R.id.fragment_probe_vote);
		// The vote button stays hidden until an answer is picked on the slider.
		assertEquals(View.GONE, vote.getVisibility());

		// A tap at x 0 picks the slider's leftmost position, which counts toward the first answer
		// item.
		tap(activity.findViewById(R.id.fragment_probe_seek_bar), 0);
		assertEquals(View.VISIBLE, vote.getVisibility());
		vote.performClick();

		assertEquals(activity.getString(R.string.thanks_for_vote), popup());
		int yes = Integer.parseInt(before.questionsListItems.get(0).counter) + 1;
		int total = Integer.parseInt(before.answerCounter) + 1;
		// The pie uses integer percentages: with 4 yes out of 9 before, the vote gives 5 * 100 /
		// 10 = 50%.
		assertEquals(yes * 100 / total + "%", ((TextView) activity.findViewById(R.id.fragment_probe_pie_chart_yes)).getText().toString());
		// Fetching the probe again confirms that the server stored the vote.
		assertEquals(String.valueOf(yes), question(55, 0).questionsListItems.get(0).counter);

		// Opened again, the voted question shows its results at once.
		ProbeActivity again = open(55);
		// Reopened after voting, the screen shows the pie container and hides the slider.
		assertEquals(View.VISIBLE, again.findViewById(R.id.fragment_probe_pie_chart_container).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.fragment_probe_seek_bar_container).getVisibility());
	}

	@Test
	public void introQuestionsSwipesAndAListVoteShownInBars() {
		ProbeQuestionnaireQuestion before = question(57, 0);
		ProbeActivity activity = open(57);
		TextView title = (TextView) activity.findViewById(R.id.fragment_probe_separate_question);
		// Probe 57 opens on its intro page, which shows the probe title instead of a question.
		assertEquals("Sonda wielu pytań", title.getText().toString());

		// The down button leaves the intro for the page of the first question.
		down(activity);
		assertEquals(before.question, questionText(activity));
		// The up button goes back to the intro, so its title view exists again.
		activity.findViewById(R.id.fragment_probe_up_button).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.fragment_probe_separate_question));
		down(activity);

		// A swipe shows the intro page of the next or previous question.
		swipe(activity, 310, 5);
		down(activity);
		assertEquals("Czy lubisz deszcz?", questionText(activity));
		swipe(activity, 5, 310);
		down(activity);
		assertEquals(before.question, questionText(activity));

		ListView answers = (ListView) activity.findViewById(R.id.fragment_probe_questions_list);
		// Picks the answer at position 1; performItemClick with a null view still calls the item
		// listener.
		answers.performItemClick(null, 1, 1);
		activity.findViewById(R.id.fragment_probe_vote).performClick();

		assertEquals(activity.getString(R.string.thanks_for_vote), popup());
		int second = Integer.parseInt(before.questionsListItems.get(1).counter) + 1;
		ListView bars = (ListView) activity.findViewById(R.id.fragment_probe_answers_list);
		assertEquals(View.VISIBLE, bars.getVisibility());
		int total = Integer.parseInt(before.answerCounter) + 1;
		// The row is built straight from the adapter, since the list is not laid out in the test.
		View row = bars.getAdapter().getView(1, null, bars);
		// Each bar uses the same integer formula: an answer at 2 of 6 before the vote becomes 3 *
		// 100 / 7 = 42%.
		assertEquals(second * 100 / total + "%", ((TextView) row.findViewById(R.id.percentage_counter)).getText().toString());
		assertEquals(String.valueOf(second), question(57, 0).questionsListItems.get(1).counter);

		// Paged away and back, the results count the vote once.
		swipe(activity, 310, 5);
		swipe(activity, 5, 310);
		down(activity);
		// The list is looked up again in case paging replaced the page view.
		bars = (ListView) activity.findViewById(R.id.fragment_probe_answers_list);
		row = bars.getAdapter().getView(1, null, bars);
		assertEquals(second * 100 / total + "%", ((TextView) row.findViewById(R.id.percentage_counter)).getText().toString());
	}

	@Test
	public void archiveListsTheProbesAndOpensOne() {
		Activity fakty = Robolectric.buildActivity(FaktyActivity.class).setup().get();
		// The archive is reached from the probes button on the Fakty screen.
		fakty.findViewById(R.id.probesButton).performClick();
		Intent archiveIntent = shadowOf(fakty).getNextStartedActivity();
		ProbesArchiveActivity archive = Robolectric.buildActivity(ProbesArchiveActivity.class, archiveIntent).setup().get();
		ListView list = (ListView) archive.findViewById(R.id.lvArticles);
		// The list fills asynchronously, and the wait ends when the adapter holds all three
		// archive probes.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		String[] titles = { "Sonda dnia", "Sonda wielu pytań", "Stara sonda" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.view_probe_list_item_text)).getText().toString());
			// Only the closed probe carries the mark.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.view_probe_list_item_active_indicator).getVisibility());
		}

		// Opens the third, closed probe; the start is recorded on the application, not on the
		// archive activity.
		list.performItemClick(null, 2, 2);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ProbeActivity probe = Robolectric.buildActivity(ProbeActivity.class, started).setup().get();
		// A closed question shows its results at once.
		assertEquals(View.VISIBLE, probe.findViewById(R.id.fragment_probe_pie_chart_container).getVisibility());
		assertEquals(View.GONE, probe.findViewById(R.id.fragment_probe_seek_bar_container).getVisibility());
	}

	@Test
	public void voteWhileTheServerIsDownShowsTheFailurePopup() {
		ProbeActivity activity = open(57);
		down(activity);
		((ListView) activity.findViewById(R.id.fragment_probe_questions_list)).performItemClick(null, 0, 0);
		// An answer is picked first, then the server is stopped so the vote request fails.
		StandIn.stop();
		try {
			activity.findViewById(R.id.fragment_probe_vote).performClick();
			assertEquals(activity.getString(R.string.vote_send_failed), popup());
		} finally {
			// The server is restarted even when the assertion fails, so later tests find it
			// running.
			StandIn.start();
		}
		// After a failed vote the results list stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_probe_answers_list).getVisibility());
	}

	@Test
	public void aVoteAnsweredWhileTheScreenIsAwayIsKeptAndShownOnReturn() {
		ActivityController<ProbeActivity> screen = screen(57);
		down(screen.get());
		((ListView) screen.get().findViewById(R.id.fragment_probe_questions_list)).performItemClick(null, 0, 0);
		screen.get().findViewById(R.id.fragment_probe_vote).performClick();
		// The vote is sent, then the screen goes through pause, state saving and stop before the
		// answer is handled.
		screen.pause().saveInstanceState(new Bundle()).stop();
		int question = question(57, 0).id;
		// ProbesStore records the voted question once the answer arrives, although the screen is
		// stopped.
		Wait.until(() -> new ProbesStore().containsVoted(question));

		// After start and resume, the screen shows the results list for the kept vote.
		screen.start().resume();
		idle();
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.fragment_probe_answers_list).getVisibility());
	}

	@Test
	public void probeScreenWithoutAModelCloses() {
		// Without a ProbeModel extra the screen finishes itself during setup.
		assertTrue(Robolectric.buildActivity(ProbeActivity.class).setup().get().isFinishing());
	}

	private static ProbeItem probe(int id) {
		Answer<java.util.List<ProbeItem>> archive = new Answer<>();
		// Fetches the whole archive and searches it by id; an absent id throws an AssertionError
		// naming it.
		ServerDataProxy.getProbesArchive(archive);
		Wait.until(archive::arrived);
		for (ProbeItem item : archive.value) {
			if (item.id == id) {
				return item;
			}
		}
		throw new AssertionError("no probe " + id);
	}

	private static ProbeQuestionnaireQuestion question(int probe, int index) {
		// Gives the question at that index as the server now holds it, counts included.
		return probe(probe).probeRelatedItem.questions.get(index);
	}

	/** The probe screen as the app starts it for a probe of the stand-in. */
	private static ProbeActivity open(int id) {
		return screen(id).get();
	}

	private static ActivityController<ProbeActivity> screen(int id) {
		// The screen is started as the app does, with a ProbeModel built from the server's probe,
		// then rebuilt from the recorded intent.
		ProbeActivity.start(RuntimeEnvironment.getApplication(), new ProbeModel(probe(id)), true);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<ProbeActivity> screen = Robolectric.buildActivity(ProbeActivity.class, intent).setup();
		// Posted tasks run so the first page is shown before tests read views.
		idle();
		return screen;
	}

	private static void down(Activity activity) {
		activity.findViewById(R.id.fragment_probe_separate_down_button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String questionText(Activity activity) {
		return ((TextView) activity.findViewById(R.id.fragment_probe_question)).getText().toString();
	}

	/** Waits for the vote popup and gives its message. */
	private static String popup() {
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 50 ms apart act as a tap, with y fixed at 5.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** A horizontal swipe across the screen, from one x to another. */
	private static void swipe(Activity activity, float from, float to) {
		// Events go to the decor view so the gesture reaches the pages as a real swipe would.
		View root = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 300, 0));
		for (int i = 1; i <= 4; i++) {
			// Four MOVE events step evenly from start to end: from 310 to 5 they land at 233.75,
			// 157.5, 81.25 and 5, 20 ms apart.
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 300, 0));
		}
		// UP at 100 ms ends the swipe, and draining the looper lets the page change settle.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 300, 0));
		idle();
	}
}
