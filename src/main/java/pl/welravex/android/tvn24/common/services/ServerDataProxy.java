package pl.welravex.android.tvn24.common.services;

import android.net.Uri;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import net.dradevel.android.framework.services.JsonWebRequest;
import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.ArticleDetails;
import pl.welravex.android.tvn24.common.proxydata.ArticlesCategory;
import pl.welravex.android.tvn24.common.proxydata.ArticlesList;
import pl.welravex.android.tvn24.common.proxydata.GalleriesList;
import pl.welravex.android.tvn24.common.proxydata.GalleryDetails;
import pl.welravex.android.tvn24.common.proxydata.HomePage;
import pl.welravex.android.tvn24.common.proxydata.HomePageProbe;
import pl.welravex.android.tvn24.common.proxydata.MagazinesList;
import pl.welravex.android.tvn24.common.proxydata.Playlist;
import pl.welravex.android.tvn24.common.proxydata.ProbeItem;

/**
 * The content API: each call is one JSON GET whose decoded answer reaches the listener on the UI
 * thread. The server address is the setting R.string.server_address.
 */
public class ServerDataProxy {

	public enum Api {
		/**
		 * The only environment; serverAddress gives the same address for any value.
		 */
		PRODUCTION
	}

	/** The live-stream API base, without a trailing "/". */
	public static String apiSslAddress;

	/**
	 * The base the paths are appended to; each path starts with "/".
	 */
	private static String sApiAddress;

	static {
		// Runs on first use of the class, so the application must already be created for
		// App.getContext to work.
		enableStagingEndPoint(ApiConfig.endPoint);
	}

	/**
	 * Static calls only; no instances.
	 */
	private ServerDataProxy() {
	}

	/**
	 * Points the proxy at the server of the given environment.
	 */
	public static void enableStagingEndPoint(Api api) {
		// Both bases share one server: a server X gives X/api and X/live.
		String server = serverAddress(api);
		sApiAddress = server + "/api";
		apiSslAddress = server + "/live";
	}

	/**
	 * The address of the given environment's server; the setting names the production one, the only
	 * environment there is.
	 */
	public static String serverAddress(Api api) {
		// The argument is not read.
		return App.getContext().getString(R.string.server_address);
	}

	public static void getHomePage(IActionResultListener<HomePage> listener) {
		get("/homePage", listener, new TypeReference<HomePage>() {}, HomePage.class);
	}

	public static void getLastSecondScreenProbe(IActionResultListener<HomePageProbe> listener) {
		get("/homePage/probe", listener, new TypeReference<HomePageProbe>() {}, HomePageProbe.class);
	}

	/**
	 * The last three arguments are filters that every caller leaves null; the API takes none.
	 */
	public static void getArticleDetails(IActionResultListener<ArticleDetails> listener, int articleId, Object category, Object magazine, Object report) {
		get("/articles/" + articleId, listener, new TypeReference<ArticleDetails>() {}, ArticleDetails.class);
	}

	/**
	 * Query values are numbers and need no encoding; text path segments elsewhere go through
	 * Uri.encode.
	 */
	public static void getArticlesByCategory(IActionResultListener<ArticlesList> listener, int categoryId, int page, int pageSize) {
		get("/categories/" + categoryId + "/articles?page=" + page + "&size=" + pageSize,
				listener, new TypeReference<ArticlesList>() {}, ArticlesList.class);
	}

	/**
	 * A magazine named by its code; byCode is 1 for a code.
	 */
	public static void getArticlesByMagazine(IActionResultListener<ArticlesList> listener, String magazineCode, int byCode, int page, int pageSize) {
		get("/magazines/" + Uri.encode(magazineCode) + "/articles?byCode=" + byCode + "&page=" + page + "&size=" + pageSize,
				listener, new TypeReference<ArticlesList>() {}, ArticlesList.class);
	}

	/**
	 * A magazine named by its id; byCode is 0 for an id.
	 */
	public static void getArticlesByMagazine(IActionResultListener<ArticlesList> listener, int magazineId, int byCode, int page, int pageSize) {
		// The id becomes the same path segment as a code; only byCode tells the server which it
		// is.
		getArticlesByMagazine(listener, String.valueOf(magazineId), byCode, page, pageSize);
	}

	/**
	 * For list answers the class passed is the element class, not List.
	 */
	public static void getArticlesCategories(IActionResultListener<List<ArticlesCategory>> listener) {
		get("/categories", listener, new TypeReference<List<ArticlesCategory>>() {}, ArticlesCategory.class);
	}

	/**
	 * The newest articles first; a null count leaves the length to the server.
	 */
	public static void getNewestArticles(IActionResultListener<List<Article>> listener, Integer count) {
		get("/articles/newest" + (count != null ? "?count=" + count : ""),
				listener, new TypeReference<List<Article>>() {}, Article.class);
	}

	/**
	 * Each call makes a new anonymous TypeReference subclass, which is how Jackson keeps the
	 * generic type at run time.
	 */
	public static void getImportantArticles(IActionResultListener<List<Article>> listener) {
		get("/articles/important", listener, new TypeReference<List<Article>>() {}, Article.class);
	}

	public static void getGalleries(IActionResultListener<GalleriesList> listener, int page, int pageSize) {
		get("/galleries?page=" + page + "&size=" + pageSize, listener, new TypeReference<GalleriesList>() {}, GalleriesList.class);
	}

	/**
	 * Both ids are text, so both are encoded; a null pageId drops the query.
	 */
	public static void getGalleryDetails(IActionResultListener<GalleryDetails> listener, String galleryId, String pageId) {
		get("/galleries/" + Uri.encode(galleryId) + (pageId != null ? "?pageId=" + Uri.encode(pageId) : ""),
				listener, new TypeReference<GalleryDetails>() {}, GalleryDetails.class);
	}

	public static void getMagazines(IActionResultListener<MagazinesList> listener, int page, int pageSize) {
		get("/magazines?page=" + page + "&size=" + pageSize, listener, new TypeReference<MagazinesList>() {}, MagazinesList.class);
	}

	/**
	 * The playlists of one kind: 1 news, 2 magazines.
	 */
	public static void getPlaylistsByCategory(IActionResultListener<List<Playlist>> listener, int category) {
		get("/playlists?category=" + category, listener, new TypeReference<List<Playlist>>() {}, Playlist.class);
	}

	public static void getProbesArchive(IActionResultListener<List<ProbeItem>> listener) {
		get("/probes/archive", listener, new TypeReference<List<ProbeItem>>() {}, ProbeItem.class);
	}

	/**
	 * The class is the decoded type, or its element type for lists.
	 */
	private static <T> void get(String path, IActionResultListener<T> listener, TypeReference<T> type, Class classWithAnnotations) {
		// The base is read on each call, so requests made after enableStagingEndPoint go to its
		// server.
		JsonWebRequest.InvokeGet(sApiAddress + path, null, listener, type, classWithAnnotations);
	}
}
