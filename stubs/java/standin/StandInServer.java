package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's servers (content API, votes, ad server, files), for local runs and tests:
 * a small HTTP server on 127.0.0.1 that loads content.json and ads.xml from a data folder and
 * computes each answer from them. "{BASE}" in the data becomes this server's address.
 * Routes: /api/... (content), POST /vote, /ads (VMAP with VAST ads), /files/NAME and the scaled
 * avatars /scale/.../NAME (files/ of the data folder), the measurement hits /_NNNNNN/redot.gif and
 * GET /hits (the hits that came, each with its query); the live-stream account service adds /live/.
 */
public final class StandInServer {

	private static final String DATE = "yyyy-MM-dd HH:mm:ss";

	private final ObjectMapper mMapper = new ObjectMapper();
	private final HttpServer mServer;
	private final File mDataDir;
	private final String mBase;
	private final JsonNode mData;
	private final String mAds;
	private final ArrayNode mHits;

	private StandInServer(File dataDir, int port) throws IOException {
		mDataDir = dataDir;
		mBase = "http://127.0.0.1:" + port;
		mData = mMapper.readTree(read("content.json"));
		mAds = read("ads.xml");
		mHits = mMapper.createArrayNode();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/api/", this::api);
		mServer.createContext("/vote", this::vote);
		mServer.createContext("/ads", this::ads);
		mServer.createContext("/files/", this::file);
		mServer.createContext("/scale/", this::file);
		mServer.createContext("/", this::hit);
		mServer.createContext("/hits", this::hits);
		AccountService.register(mServer, dataDir);
	}

	public static StandInServer start(File dataDir, int port) throws IOException {
		StandInServer standIn = new StandInServer(dataDir, port);
		standIn.mServer.start();
		return standIn;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Arguments: the data folder and the port. */
	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Stand-in server on http://127.0.0.1:" + args[1]);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8).replace("{BASE}", mBase);
	}

	private void api(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		JsonNode answer;
		synchronized (mData) {
			answer = answer(path, query);
		}
		if (answer == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=utf-8", mMapper.writeValueAsBytes(answer));
		}
	}

	private JsonNode answer(String[] path, Map<String, String> query) {
		String route = path[0] + (path.length > 1 ? "/" + path[1] : "") + (path.length > 2 ? "/" + path[2] : "");
		if (route.equals("homePage")) {
			ObjectNode home = mData.get("homePage").deepCopy();
			home.set("probe", currentProbe());
			return home;
		} else if (route.equals("homePage/probe")) {
			return mMapper.createObjectNode().set("probe", currentProbe());
		} else if (route.equals("articles/newest")) {
			List<JsonNode> newest = newestFirst(mData.get("articles"), "create_date", a -> true);
			int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : newest.size();
			return array(newest.subList(0, Math.min(count, newest.size())));
		} else if (route.equals("articles/important")) {
			return array(newestFirst(mData.get("articles"), "create_date", a -> a.path("important").asInt() == 1));
		} else if (path[0].equals("articles") && path.length == 2) {
			JsonNode article = byId(mData.get("articles"), path[1]);
			if (article == null) {
				return null;
			}
			ObjectNode details = mMapper.createObjectNode();
			details.set("getArticleDetail", article);
			details.putNull("getArticles");
			details.putArray("getRelatedReportsForArticle");
			return details;
		} else if (route.equals("categories")) {
			return mData.get("categories");
		} else if (path[0].equals("categories") && path.length == 3 && path[2].equals("articles")) {
			int category = Integer.parseInt(path[1]);
			return page(newestFirst(mData.get("articles"), "create_date", a -> a.path("category_id").asInt() == category), query);
		} else if (route.equals("magazines")) {
			return page(list(mData.get("magazines")), query);
		} else if (path[0].equals("magazines") && path.length == 3 && path[2].equals("articles")) {
			String field = "1".equals(query.get("byCode")) ? "code" : "id";
			JsonNode magazine = find(mData.get("magazines"), m -> m.path(field).asText().equals(path[1]));
			if (magazine == null) {
				return null;
			}
			int id = magazine.path("id").asInt();
			return page(newestFirst(mData.get("articles"), "create_date", a -> a.path("magazine_id").asInt() == id), query);
		} else if (route.equals("galleries")) {
			List<JsonNode> galleries = new ArrayList<>();
			for (JsonNode gallery : newestFirst(mData.get("galleries"), "create_date", g -> true)) {
				galleries.add(((ObjectNode) gallery.deepCopy()).without("photos"));
			}
			return page(galleries, query);
		} else if (path[0].equals("galleries") && path.length == 2) {
			return byId(mData.get("galleries"), path[1]);
		} else if (route.equals("playlists")) {
			String kind = query.get("category");
			return array(newestFirst(mData.get("playlists"), "update_date", p -> p.path("category").asText().equals(kind)));
		} else if (route.equals("probes/archive")) {
			return array(started());
		}
		return null;
	}

	/** The second-screen probe: the one started last. */
	private JsonNode currentProbe() {
		List<JsonNode> started = started();
		return started.isEmpty() ? null : started.get(0);
	}

	/** The probes started by now, the last started first. */
	private List<JsonNode> started() {
		String now = new SimpleDateFormat(DATE).format(new Date());
		return newestFirst(mData.get("probes"), "start_date", p -> p.path("start_date").asText().compareTo(now) <= 0);
	}

	/** POST probeId, questionId, answerId: one more vote for the answer and the question. */
	private void vote(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		boolean counted = false;
		synchronized (mData) {
			JsonNode probe = byId(mData.get("probes"), form.get("probeId"));
			JsonNode question = probe == null ? null : byId(probe.path("related").path("questions"), form.get("questionId"));
			JsonNode answer = question == null ? null : byId(question.path("answer_list"), form.get("answerId"));
			if ("POST".equals(exchange.getRequestMethod()) && answer != null) {
				increment((ObjectNode) answer, "counter");
				increment((ObjectNode) question, "answer_counter");
				counted = true;
			}
		}
		send(exchange, counted ? 200 : 404, "application/json; charset=utf-8", (counted ? "{}" : "{\"error\":\"unknown\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** The ad server: the VMAP document of the data, and 200 for each impression. */
	private void ads(HttpExchange exchange) throws IOException {
		boolean impression = exchange.getRequestURI().getPath().equals("/ads/impression");
		send(exchange, 200, impression ? "text/plain; charset=utf-8" : "application/xml; charset=utf-8", (impression ? "" : mAds).getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(new File(mDataDir, "files"), new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = file.getName().endsWith(".png") ? "image/png" : file.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	/** A measurement hit: counted with its query; the collector's cookie names the client. */
	private void hit(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().matches("/_\\d{6}/redot\\.gif")) {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String cookie;
		synchronized (mHits) {
			mHits.add(mMapper.valueToTree(parse(exchange.getRequestURI().getRawQuery())));
			cookie = exchange.getRequestHeaders().containsKey("Cookie") ? exchange.getRequestHeaders().getFirst("Cookie") : "client=" + mHits.size();
		}
		exchange.getResponseHeaders().set("Set-Cookie", cookie + "; Path=/");
		send(exchange, 200, "image/gif", new byte[0]);
	}

	private void hits(HttpExchange exchange) throws IOException {
		synchronized (mHits) {
			send(exchange, 200, "application/json; charset=utf-8", mMapper.writeValueAsBytes(mHits));
		}
	}

	private JsonNode page(List<JsonNode> items, Map<String, String> query) {
		int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
		int size = Math.max(1, Integer.parseInt(query.getOrDefault("size", "10")));
		int from = Math.min((page - 1) * size, items.size());
		ObjectNode list = mMapper.createObjectNode();
		list.put("currentPageNumber", page);
		list.put("pageCount", Math.max(1, (items.size() + size - 1) / size));
		list.put("itemCountPerPage", size);
		list.put("count", items.size());
		list.set("items", array(items.subList(from, Math.min(from + size, items.size()))));
		return list;
	}

	private static List<JsonNode> newestFirst(JsonNode items, String dateField, Predicate<JsonNode> filter) {
		List<JsonNode> result = new ArrayList<>();
		for (JsonNode item : items) {
			if (filter.test(item)) {
				result.add(item);
			}
		}
		result.sort(Comparator.comparing((JsonNode item) -> item.path(dateField).asText()).reversed());
		return result;
	}

	private static List<JsonNode> list(JsonNode items) {
		List<JsonNode> result = new ArrayList<>();
		items.forEach(result::add);
		return result;
	}

	private static JsonNode find(JsonNode items, Predicate<JsonNode> filter) {
		for (JsonNode item : items) {
			if (filter.test(item)) {
				return item;
			}
		}
		return null;
	}

	private static JsonNode byId(JsonNode items, String id) {
		return find(items, item -> item.path("id").asText().equals(id));
	}

	private ArrayNode array(List<JsonNode> items) {
		return mMapper.createArrayNode().addAll(items);
	}

	private static void increment(ObjectNode node, String field) {
		node.put(field, String.valueOf(node.path(field).asInt() + 1));
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
