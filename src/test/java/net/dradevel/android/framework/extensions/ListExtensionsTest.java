/*
 * Checks ListExtensions.firstOrDefault against lists of objects whose string field is read by
 * name, including a private field of a private class.
 */
package net.dradevel.android.framework.extensions;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import net.dradevel.android.framework.evaluation.FieldEvaluator;
import net.dradevel.android.framework.evaluation.IConditionEvaluator;
import net.dradevel.android.framework.evaluation.StringIgnoreCaseEvaluator;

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
		// The null name of the first region must be passed over without failing the search.
		List<RegionalArticlesCategory> regions = Arrays.asList(region(30, null), region(31, "Warszawa"), krakow);

		// Case is ignored even for non-ASCII letters, so "KRAKÓW" finds "Kraków", and a name
		// absent from the list gives null.
		assertSame(krakow, ListExtensions.firstOrDefault(regions, RegionalArticlesCategory.class, "name", "KRAKÓW", false));
		assertNull(ListExtensions.firstOrDefault(regions, RegionalArticlesCategory.class, "name", "Łódź", false));
		// Without the boolean argument the overload accepts a leading part, so "KRAK" alone finds
		// Kraków.
		assertSame(krakow, ListExtensions.firstOrDefault(regions, RegionalArticlesCategory.class, "name", "KRAK"));
	}

	private static class Named {
		private final String name;

		Named(String name) {
			this.name = name;
		}
	}

	@Test
	public void aFieldFilterReadsPrivateFields() {
		Named krakow = new Named("Kraków");
		// The evaluator reads the private field "name" of Named and compares it ignoring case.
		IConditionEvaluator<Named> filter = new FieldEvaluator("name", new StringIgnoreCaseEvaluator("kraków"), Named.class);
		assertSame(krakow, ListExtensions.firstOrDefault(Arrays.asList(new Named("Warszawa"), krakow), filter));
	}
}
