/*
 * Checks JsonWebRequest.InvokeGet against a local HttpServer on a free loopback port. One route
 * returns a JSON page of galleries and the other a bare 404. The get() helper builds the URL from
 * the server's actual port. It stores whichever listener callback fires in result or error, then
 * waits until one of them is set. The third test calls JsonDateSerializer directly, without the
 * server, to check the date text it writes.
 */
package net.dradevel.android.framework.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import net.dradevel.android.framework.serialization.JsonDateSerializer;
import net.dradevel.android.framework.utils.IActionResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.Wait;
import pl.welravex.android.tvn24.common.proxydata.GalleriesList;

@RunWith(RobolectricTestRunner.class)
public class JsonWebRequestTest {

	/**
	 * Created and started before each test and stopped after it, so every test gets a fresh server
	 * on a fresh port.
	 */
	private HttpServer server;
	/**
	 * Only onCompleted sets this, and only onFailed sets error; JUnit builds a new instance for
	 * each test, so both start as null.
	 */
	private GalleriesList result;
	private Exception error;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the operating system pick a free port, which get() reads back from
		// getAddress(); a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/list", exchange -> {
			// Besides the fields the tests read, the body has an extra "unknown" key, so the first
			// test also shows that an unmapped key does not make the parse fail.
			byte[] body = ("{\"currentPageNumber\":1,\"pageCount\":2,\"items\":[{\"id\":7,\"title\":\"T\","
					+ "\"publish_start_date\":\"2024-05-01 11:30:00\",\"unknown\":1}]}").getBytes(StandardCharsets.UTF_8);
			// The length passed is the byte count of the UTF-8 body, not its character count.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.createContext("/missing", exchange -> {
			// A length of -1 sends no body; closing the exchange ends the response.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void get(String path) {
		JsonWebRequest.InvokeGet("http://127.0.0.1:" + server.getAddress().getPort() + path, null,
				new IActionResultListener<GalleriesList>() {
					public void onCompleted(GalleriesList list) {
						result = list;
					}

					public void onFailed(Exception e) {
						error = e;
					}
				}, new TypeReference<GalleriesList>() {}, GalleriesList.class);
		// Returns once either callback has fired, so the tests can then check which of the two it
		// was.
		Wait.until(() -> result != null || error != null);
	}

	@Test
	public void documentBecomesObjectsWithAnnotatedDates() {
		get("/list");

		assertNull(error);
		assertEquals(2, result.pageCount);
		// In the JSON the id is the number 7, yet the model field must hold the string "7".
		assertEquals("7", result.galleries.get(0).mId);
		// Only year, month, hour and minute are compared; Calendar months are zero-based, so MAY
		// is 4 and matches the 05 in the text.
		Calendar date = Calendar.getInstance();
		date.setTime(result.galleries.get(0).publishStartDate);
		assertEquals(2024, date.get(Calendar.YEAR));
		assertEquals(Calendar.MAY, date.get(Calendar.MONTH));
		assertEquals(11, date.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, date.get(Calendar.MINUTE));
	}

	@Test
	public void datesAreWrittenYearMonthDay() {
		Calendar date = Calendar.getInstance();
		// set() leaves the milliseconds from getInstance(), and the expected text has whole
		// seconds only, so the serializer must not write milliseconds.
		date.set(2024, Calendar.MAY, 31, 11, 30, 0);
		assertEquals("\"2024-05-31 11:30:00\"", new JsonDateSerializer().serialize(date.getTime(), null, null).toString());
	}

	@Test
	public void httpErrorReachesOnFailed() {
		get("/missing");

		// A 404 with no body must reach onFailed and never onCompleted.
		assertNotNull(error);
		assertNull(result);
	}
}
