/*
 * Checks that every Page survives the round trip through toInt and fromInt. It also checks that an
 * ArticleInfoModel built from a LeftColumnItem with an empty title, and no other field set, keeps
 * the item's id but has a null title.
 */
package pl.welravex.android.tvn24.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.common.proxydata.LeftColumnItem;

@RunWith(RobolectricTestRunner.class)
public class DataModelsTest {

	@Test
	public void everyPageComesBackFromItsNumber() {
		for (Page page : Page.values()) {
			assertEquals(page, Page.fromInt(Page.toInt(page)));
		}
	}

	@Test
	public void aHomeItemWithNeitherTitleNorVideoIsBuiltWithoutATitle() {
		LeftColumnItem item = new LeftColumnItem();
		item.id = 7;
		item.title = "";
		ArticleInfoModel model = new ArticleInfoModel(item);
		assertEquals(7, model.getId());
		assertNull(model.getTitle());
	}
}
