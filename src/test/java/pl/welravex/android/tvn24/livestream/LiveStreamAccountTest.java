package pl.welravex.android.tvn24.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.Wait;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.livestream.businesslogic.LicenceCheckerThread;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;
import pl.welravex.android.tvn24.livestream.model.User;
import standin.AccountService;

/** The live-stream account jobs through TVNClient against the account-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamAccountTest {

	private HttpServer server;

	/** What the last request reported: "ok" for success, else the error code. */
	private static class Result implements OnResultListener {
		String outcome;
		String text;

		@Override
		public void onSuccess(String result) {
			outcome = "ok";
			text = result;
		}

		@Override
		public void onFailed(int error, String message) {
			outcome = String.valueOf(error);
			text = message;
		}

		Result await() {
			Wait.until(() -> outcome != null);
			return this;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AccountService.register(server, new File("stubs/data"));
		server.start();
		ServerDataProxy.apiSslAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/live";
		User.logout();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Result login(String email, String password) {
		Result result = new Result();
		new TVNClient().authenticate(email, password, result);
		return result.await();
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertEquals("0", login("jan.kowalski@example.invalid", "wrong").outcome);
		assertNull(User.getLoggedUser());
	}

	@Test
	public void rememberedLoginSignsInAgainWithTheToken() {
		assertEquals("ok", login("jan.kowalski@example.invalid", "haslo123").outcome);
		User user = User.getLoggedUser();
		assertEquals("janek", user.getNick());
		// What the login screen does when "remember me" is ticked.
		Persistency.getInstance().saveUserData(user.getUserId(), user.getToken());
		Persistency.getInstance().saveShouldRememberLogin();
		User.logout();

		assertTrue(Persistency.getInstance().shouldRememberLogin());
		Result result = new Result();
		new TVNClient().authenticateWithToken(Persistency.getInstance().getSavedUserToken(), result);
		assertEquals("ok", result.await().outcome);
		assertEquals("1001", User.getLoggedUser().getUserId());

		Persistency.getInstance().clearLoginInfo();
		assertFalse(Persistency.getInstance().shouldRememberLogin());
		assertNull(Persistency.getInstance().getSavedUserToken());
	}

	@Test
	public void subscriptionsGiveTheEndDate() {
		login("jan.kowalski@example.invalid", "haslo123");
		User.getLoggedUser().setSubscriptionDueDate(null);
		Result result = new Result();
		new TVNClient().requestForSubscriptions(result);
		assertEquals("2030-12-31 23:59:59", result.await().text);
		assertTrue(User.getLoggedUser().hasActiveAccountWithCurrentDeviceDate());
	}

	@Test
	public void licenceIsRefusedEvenWithASubscription() {
		login("jan.kowalski@example.invalid", "haslo123");
		Result result = new Result();
		new TVNClient().checkLicence(result);
		assertEquals("-2", result.await().outcome);
		assertNotNull(result.text);
		assertFalse(User.getLoggedUser().isAccountActive());
	}

	@Test
	public void licenceCheckerCallsBackWhenTheLicenceIsRefused() {
		login("jan.kowalski@example.invalid", "haslo123");
		AtomicBoolean finished = new AtomicBoolean();
		LicenceCheckerThread checker = new LicenceCheckerThread(() -> finished.set(true));
		checker.start();
		Wait.until(finished::get);
		checker.setShouldRun(false);
	}
}
