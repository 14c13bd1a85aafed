/*
 * Stand-in for the live-stream account service: the sign-in, subscription and licence server that
 * the live-stream screens talk to through TVNClient, which can't be had. It signs in the accounts
 * of accounts.json in the data dir, tells their subscriptions and hands out a stream link to a file
 * that the stand-in server serves under /files/. Its licence check always refuses.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class AccountService {

	/** Code of the service for a session it does not know: the app logs the user out. */
	private static final int SESSION_INVALID = 315;
	private static final int WRONG_LOGIN = 1;

	private static final ObjectMapper JSON = new ObjectMapper();

	private final JsonNode data;

	private AccountService(JsonNode data) {
		this.data = data;
	}

	public static void register(HttpServer server, File dataDir) {
		try {
			AccountService service = new AccountService(JSON.readTree(new File(dataDir, "accounts.json")));
			server.createContext("/live/", service::handle);
		} catch (IOException e) {
			throw new IllegalStateException("accounts.json cannot be read", e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring("/live/".length());
		// The app encodes its values once for login and once more for the other form posts.
		Map<String, String> form;
		JsonNode account;
		Object answer;
		switch (method) {
		case "login":
			form = form(exchange, 1);
			account = accountWith("email", form.get("email"));
			if (account != null && account.path("password").asText().equals(form.get("password"))) {
				answer = accountAnswer(account);
			} else {
				answer = JSON.createObjectNode().put("error", "wrong e-mail or password").put("code", WRONG_LOGIN);
			}
			break;
		case "loginWithToken":
			account = accountWithToken(form(exchange, 1).get("token"));
			answer = account != null ? accountAnswer(account) : sessionInvalid();
			break;
		case "subscriptions":
			form = form(exchange, 2);
			account = session(form.get("id"), form.get("token"));
			if (account != null) {
				ObjectNode answerNode = JSON.createObjectNode();
				answerNode.putObject("account").set("subscriptions", subscriptions(account));
				answer = answerNode;
			} else {
				answer = sessionInvalid();
			}
			break;
		case "checkLicense":
			// Always refuses: no account, key, setting or date makes a licence valid here.
			answer = JSON.createObjectNode().put("state", "0");
			break;
		case "checkIp":
			answer = JSON.createObjectNode().put("result", exchange.getRemoteAddress().getAddress().isLoopbackAddress());
			break;
		case "streamLink":
			form = form(exchange, 2);
			if (session(form.get("id"), form.get("token")) != null) {
				answer = JSON.createObjectNode().put("link", base(exchange) + "/live/stream");
			} else {
				answer = sessionInvalid();
			}
			break;
		case "stream":
			// The app reads the stream address out of this call form.
			answer = "_get_tvn_stream(\"" + base(exchange) + "/files/" + data.path("stream_file").asText() + "\")";
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StandInServer.send(exchange, 200,
				answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
				(answer instanceof String ? (String) answer : JSON.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(HttpExchange exchange, int encodings) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals < 0) {
				continue;
			}
			String value = pair.substring(equals + 1);
			for (int i = 0; i < encodings; i++) {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			}
			form.put(pair.substring(0, equals), value);
		}
		return form;
	}

	private static String base(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	private JsonNode accountWith(String key, String value) {
		for (JsonNode account : data.path("accounts")) {
			if (account.path(key).asText().equalsIgnoreCase(value)) {
				return account;
			}
		}
		return null;
	}

	private JsonNode accountWithToken(String token) {
		for (JsonNode account : data.path("accounts")) {
			if (token(account).equals(token)) {
				return account;
			}
		}
		return null;
	}

	private JsonNode session(String id, String token) {
		JsonNode account = accountWithToken(token);
		return account != null && account.path("id").asText().equals(id) ? account : null;
	}

	/** The token is derived from the account, so a remembered login outlives a restart of the server. */
	private static String token(JsonNode account) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((account.path("id").asText() + ":"
					+ account.path("email").asText() + ":" + account.path("password").asText())
					.getBytes(StandardCharsets.UTF_8));
			StringBuilder token = new StringBuilder();
			for (byte b : digest) {
				token.append(String.format("%02x", b));
			}
			return token.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ObjectNode accountAnswer(JsonNode account) {
		ObjectNode answer = JSON.createObjectNode();
		ObjectNode node = answer.putObject("account");
		for (String key : new String[] { "id", "nick", "firstname", "lastname", "email", "avatar_url" }) {
			node.put(key, account.path(key).asText());
		}
		node.put("token", token(account));
		node.set("subscriptions", subscriptions(account));
		return answer;
	}

	private static ObjectNode subscriptions(JsonNode account) {
		ObjectNode subscriptions = JSON.createObjectNode();
		String endDate = account.path("video_end_date").asText();
		if (!endDate.isEmpty()) {
			subscriptions.putObject("video").put("end_date", endDate);
		}
		return subscriptions;
	}

	private static ObjectNode sessionInvalid() {
		return JSON.createObjectNode().put("error", "session expired").put("code", SESSION_INVALID);
	}
}
