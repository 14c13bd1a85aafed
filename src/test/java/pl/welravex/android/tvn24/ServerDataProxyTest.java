/*
 * Calls ServerDataProxy's download methods directly against the shared StandIn server and checks
 * the parsed results. Each test waits on a StandIn.Answer until its listener is called, covering
 * category paging, article details, newest articles and the failure path for an unknown id.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.StandIn.Answer;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.ArticleDetails;
import pl.welravex.android.tvn24.common.proxydata.ArticlesList;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;

@RunWith(RobolectricTestRunner.class)
public class ServerDataProxyTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void categoryPageComesWithItsPlaceInTheList() {
		Answer<ArticlesList> page = new Answer<>();
		// Category 11, with 2 and 2 for page and page size: 5 articles in pages of two make 3
		// pages, and page 2 holds the third and fourth.
		ServerDataProxy.getArticlesByCategory(page, 11, 2, 2);
		Wait.until(page::arrived);

		assertEquals(2, page.value.currentPageNumber);
		assertEquals(3, page.value.pageCount);
		assertEquals(5, page.value.count);
		assertEquals(1003, page.value.articles.get(0).id);
		assertEquals(1004, page.value.articles.get(1).id);
	}

	@Test
	public void articleDetailsCarryTheBody() {
		Answer<ArticleDetails> details = new Answer<>();
		ServerDataProxy.getArticleDetails(details, 1002, null, null, null);
		Wait.until(details::arrived);

		assertEquals("Nowa ustawa", details.value.article.title);
		assertTrue(details.value.article.content.contains("Akapit drugi"));
	}

	@Test
	public void newestAreSortedByDateAndCutToTheCount() {
		Answer<List<Article>> newest = new Answer<>();
		// Asks for 3; the list is sorted by date and then cut, so 1006 follows 1002.
		ServerDataProxy.getNewestArticles(newest, 3);
		Wait.until(newest::arrived);

		assertEquals(3, newest.value.size());
		assertEquals(1001, newest.value.get(0).id);
		assertEquals(1002, newest.value.get(1).id);
		assertEquals(1006, newest.value.get(2).id);
	}

	@Test
	public void unknownArticleReachesOnFailed() {
		Answer<ArticleDetails> details = new Answer<>();
		ServerDataProxy.getArticleDetails(details, 999999, null, null, null);
		// An id the server does not know calls onFailed, so error is set and value stays null.
		Wait.until(details::arrived);

		assertNotNull(details.error);
		assertNull(details.value);
	}
}
