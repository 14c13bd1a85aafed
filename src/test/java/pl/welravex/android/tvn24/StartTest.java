/*
 * Starts the app at its splash screen after StandIn.start() and checks the hand-over to the home
 * list. The splash must finish and name MainActivity as the next activity. MainActivity is then
 * built from that same intent and must fill its article list with four items in a known order.
 * Wait.until keeps the main looper running while the downloads answer on their own threads.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheHomeListWithTheHomePageItems() {
		StandIn.start();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Wait.until(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Building the activity from the recorded intent hands over any extras the splash put into
		// it, as a real start would.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = main.findViewById(R.id.lvArticles);
		Wait.until(() -> list.getAdapter() != null);

		ListAdapter items = list.getAdapter();
		// All four items are counted, but only the titles of the first three are compared.
		assertEquals(4, items.getCount());
		assertEquals("Pilne: posiedzenie rządu", ((ArticleInfoModel) items.getItem(0)).getTitle());
		assertEquals("Nowa ustawa", ((ArticleInfoModel) items.getItem(1)).getTitle());
		assertEquals("Szczyt w Brukseli", ((ArticleInfoModel) items.getItem(2)).getTitle());
	}
}
