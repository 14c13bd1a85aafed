package net.dradevel.android.framework.extensions;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.welravex.android.tvn24.common.proxydata.RegionalArticlesCategory;

public class ListExtensionsTest {

	private static RegionalArticlesCategory region(int id, String name) {
		RegionalArticlesCategory category = new RegionalArticlesCategory();
		category.id = id;
		category.name = name;
		return category;
	}

	@Test
	public void findsByDeclaredFieldIgnoringCaseAndSkipsNulls() {
		RegionalArticlesCategory krakow = region(32, "Kraków");
		List<RegionalArticlesCategory> regions = Arrays.asList(region(30, null), region(31, "Warszawa"), krakow);

		assertSame(krakow, ListExtensions.firstOrDefault(regions, RegionalArticlesCategory.class, "name", "KRAKÓW", false));
		assertNull(ListExtensions.firstOrDefault(regions, RegionalArticlesCategory.class, "name", "Łódź", false));
	}
}
