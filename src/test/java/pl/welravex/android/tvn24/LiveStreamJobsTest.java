/*
 * Drives the live-stream screens through Robolectric against the shared StandIn server: login, the
 * live button and menu header, the account screen and the player. Each test signs in through the
 * real login screen with login() and awaitLogin(). It then reads the activities that were started
 * through nextStarted(), which drains the main looper first so posted starts are recorded. User,
 * Persistency and Registry keep static state between tests, so setUp selects the endpoint, rebinds
 * the registry to the current application and logs out before every test. Most tests rely on the
 * server refusing the licence of the accepted account.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.dradevel.android.framework.ui.ObservableVideoView;

import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.businesslogic.Registry;
import pl.welravex.android.tvn24.livestream.model.User;

/** Issue 12 (J26-J30): live-stream entry, login, menu header, account and player against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamJobsTest {

	@Before
	public void setUp() {
		// The server starts once per JVM and later calls do nothing, so data changed by earlier
		// tests is still there.
		StandIn.start();
		// Selecting the production endpoint again resets addresses a previous test replaced, such
		// as the apiSslAddress change in the last test here.
		ServerDataProxy.enableStagingEndPoint(ServerDataProxy.Api.PRODUCTION);
		// Static state of the live-stream classes outlives a test's application.
		Registry.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// Each test starts signed out, which checks such as assertNull(User.getLoggedUser()) after
		// a failed login rely on.
		User.logout();
	}

	private static Intent nextStarted() {
		// Screens start activities from posted callbacks, so pending main-looper tasks run first;
		// the call then pops the next recorded start, or gives null when none is queued.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in on the login screen as the user does; returns the screen. */
	private static LiveStreamLoginActivity login(String email, String password, boolean remember) {
		// Each call builds a new login screen, so a test that logs in twice works with two
		// separate activities.
		LiveStreamLoginActivity screen = Robolectric.buildActivity(LiveStreamLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.act_login_login)).setText(email);
		((EditText) screen.findViewById(R.id.act_login_password)).setText(password);
		// Remember-me is toggled only on request; with it on, the tests expect the token saved in
		// Persistency and a later sign-in from it.
		if (remember) {
			screen.findViewById(R.id.remember_me).performClick();
		}
		// Validation errors, such as an empty email, are shown during the click itself, while a
		// sent request must be awaited with awaitLogin().
		screen.findViewById(R.id.btnLogin).performClick();
		return screen;
	}

	private static void awaitLogin(LiveStreamLoginActivity screen) {
		// A login ends either by finishing the screen on success or by showing the error panel on
		// failure, so waiting for either covers both outcomes.
		Wait.until(() -> screen.isFinishing() || screen.findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
	}

	/** Waits for the licence refusal dialog; the login's progress dialog is an AlertDialog too. */
	private static AlertDialog refusal() {
		// Matching the license_expired_title keeps an earlier AlertDialog from being returned;
		// String.valueOf turns a null title into text so equals cannot throw.
		String title = RuntimeEnvironment.getApplication().getString(R.string.license_expired_title);
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndSavesAGoodOne() {
		// An empty email is refused locally, so the error panel is visible at once without waiting
		// for a request.
		LiveStreamLoginActivity screen = login("", "haslo123", false);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.login_error).getVisibility());
		assertEquals(screen.getString(R.string.login_error_2), ((TextView) screen.findViewById(R.id.error2)).getText().toString());

		// A wrong password is refused by the server: the screen stays open, the button is enabled
		// again for a retry, and no user is set.
		screen = login("jan.kowalski@example.invalid", "zle", true);
		awaitLogin(screen);
		assertFalse(screen.isFinishing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.login_error).getVisibility());
		assertEquals(screen.getString(R.string.error_occurred), ((TextView) screen.findViewById(R.id.error2)).getText().toString());
		assertTrue(screen.findViewById(R.id.btnLogin).isEnabled());
		assertNull(User.getLoggedUser());

		// The accepted credentials sign in as user 1001 and, with remember-me on, store the same
		// token in Persistency.
		screen = login("jan.kowalski@example.invalid", "haslo123", true);
		awaitLogin(screen);
		assertEquals("1001", User.getLoggedUser().getUserId());
		assertEquals(User.getLoggedUser().getToken(), Persistency.getInstance().getSavedUserToken());
		// The licence is refused, so the login goes on to the account screen.
		assertEquals(LiveStreamAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// Called directly as the click handler with a null view; it opens the password page
		// through an ACTION_VIEW intent.
		screen.forgetPasswordClick(null);
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
	}

	@Test
	public void liveButtonOpensLoginThenWithARememberedUserShowsTheRefusal() {
		// With nobody logged in, the first press opens the login screen without the
		// navigateDirectlyToStream extra, and the second press carries it set to true.
		Activity host = Robolectric.buildActivity(NewestArticlesActivity.class).setup().get();
		View liveButton = host.findViewById(R.id.liveButtonSmall);
		liveButton.performClick();
		Intent first = nextStarted();
		assertEquals(LiveStreamLoginActivity.class.getName(), first.getComponent().getClassName());
		assertFalse(first.hasExtra("navigateDirectlyToStream"));
		liveButton.performClick();
		assertTrue(nextStarted().getBooleanExtra("navigateDirectlyToStream", false));

		// Logs in with remember-me and drops the start of the account screen, then logs out only
		// in memory, so the saved token stays for the next screen.
		awaitLogin(login("anna.nowak@example.invalid", "tajne456", true));
		nextStarted();
		User.logout();
		// A new screen's menu signs the remembered user in with the saved token.
		ActivityController<NewestArticlesActivity> next = Robolectric.buildActivity(NewestArticlesActivity.class).setup();
		// Signing in from the saved token is asynchronous, so the header is read only once a user
		// is present.
		Wait.until(() -> User.getLoggedUser() != null);
		TextView name = next.get().findViewById(R.id.txtUserName);
		assertEquals("Anna Nowak", name.getText().toString());

		next.get().findViewById(R.id.liveButtonSmall).performClick();
		// With the licence refused, the live button shows the refusal dialog, and its positive
		// button opens the buy page in an ACTION_VIEW intent.
		AlertDialog dialog = refusal();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent buy = nextStarted();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://www.news-portal.example/m/wideo/na-zywo/kup", buy.getDataString());
	}

	@Test
	public void accountShowsTheRefusedLicenceAndLogoutClearsTheMenuHeader() {
		awaitLogin(login("jan.kowalski@example.invalid", "haslo123", true));
		nextStarted();
		ActivityController<NewestArticlesActivity> host = Robolectric.buildActivity(NewestArticlesActivity.class).setup();
		TextView name = host.get().findViewById(R.id.txtUserName);
		// The menu header shows the user's display name, not the email used to log in.
		assertEquals("janek", name.getText().toString());
		// The avatar comes scaled from the server of the address setting: files/avatar_janek.png, 144 px.
		Wait.until(() -> avatarWidth(host.get().findViewById(R.id.imgUserAvatar)) == 144);
		host.get().findViewById(R.id.loggedUserControl).performClick();
		Intent open = nextStarted();
		assertEquals(LiveStreamAccountActivity.class.getName(), open.getComponent().getClassName());

		// The host is paused so that host.resume() at the end runs the resume path again and
		// redraws the header after logout.
		host.pause();
		// The account screen is built from the intent the menu started, as the app would open it.
		LiveStreamAccountActivity account = Robolectric.buildActivity(LiveStreamAccountActivity.class, open).setup().get();
		// The expired-subscription label appears only after the licence answer arrives; the screen
		// then shows the expiry date, offers buying and hides watching.
		Wait.until(() -> account.findViewById(R.id.txtSubscriptionExpired).getVisibility() == View.VISIBLE);
		assertEquals("31 December 2030", ((TextView) account.findViewById(R.id.txtSubscriptionExpiryDate)).getText().toString());
		assertEquals(144, avatarWidth(account.findViewById(R.id.imgAvatar)));
		assertEquals(View.GONE, account.findViewById(R.id.btnWatch).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.btnBuySubscription).getVisibility());

		// Watching with a refused licence shows the refusal dialog and starts no activity.
		account.watchButtonClick(null);
		refusal();
		assertNull(nextStarted());

		account.findViewById(R.id.btnBuySubscription).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		// Logout finishes the screen and clears both the in-memory user and the saved token.
		account.logoutButtonClick(null);
		assertTrue(account.isFinishing());
		assertNull(User.getLoggedUser());
		assertNull(Persistency.getInstance().getSavedUserToken());
		host.resume();
		assertEquals(host.get().getString(R.string.login_normal), name.getText().toString());
	}

	/**
	 * A missing image or a drawable that is not a bitmap gives 0, which keeps width waits polling.
	 */
	private static int avatarWidth(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	private static ObservableVideoView player(LiveStreamPlayerActivity screen) {
		return screen.findViewById(R.id.player);
	}

	@Test
	public void playerGetsTheStreamAndIsEndedByTheLicenceChecker() {
		// Without remember-me, only the in-memory user is available to the player.
		awaitLogin(login("jan.kowalski@example.invalid", "haslo123", false));
		// Started directly, as if the licence check had passed.
		LiveStreamPlayerActivity screen = Robolectric.buildActivity(LiveStreamPlayerActivity.class).setup().get();
		// The player asks the server for the stream and sets its URI asynchronously; the expected
		// address is the production server address followed by /files/video.mp4.
		Wait.until(() -> shadowOf(player(screen)).getVideoURIString() != null);
		assertEquals(ServerDataProxy.serverAddress(ServerDataProxy.Api.PRODUCTION) + "/files/video.mp4",
				shadowOf(player(screen)).getVideoURIString());

		// The media player has prepared the stream: playback starts, and with it the licence checker.
		player(screen).onPrepared(new MediaPlayer());
		// The licence checker sees the refused licence, finishes the screen and shows the
		// subscription_has_ended toast.
		Wait.until(screen::isFinishing);
		assertEquals(screen.getString(R.string.subscription_has_ended), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerWithAnExpiredSessionLogsOutAndWithoutAnswerWaits() throws Exception {
		awaitLogin(login("jan.kowalski@example.invalid", "haslo123", true));
		// A token the server does not accept makes the player's request fail as an expired
		// session.
		User.getLoggedUser().setToken("expired");
		LiveStreamPlayerActivity screen = Robolectric.buildActivity(LiveStreamPlayerActivity.class).setup().get();
		// The player then logs out, finishing itself and clearing the saved token.
		Wait.until(screen::isFinishing);
		assertNull(User.getLoggedUser());
		assertNull(Persistency.getInstance().getSavedUserToken());

		awaitLogin(login("jan.kowalski@example.invalid", "haslo123", false));
		// Binding port 0 picks a free port, and the socket closes when the try block ends, so the
		// address points at a port where nothing listens.
		try (ServerSocket closed = new ServerSocket(0)) {
			ServerDataProxy.apiSslAddress = "http://127.0.0.1:" + closed.getLocalPort() + "/live";
		}
		// Toasts are reset so the wait below sees only the one raised by this player.
		ShadowToast.reset();
		LiveStreamPlayerActivity silent = Robolectric.buildActivity(LiveStreamPlayerActivity.class).setup().get();
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		// With no answer the player shows a toast but stays open, its dialog dismissed and no
		// video URI set.
		assertFalse(silent.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(player(silent)).getVideoURIString());
	}
}
