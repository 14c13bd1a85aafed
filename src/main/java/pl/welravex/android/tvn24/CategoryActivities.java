/*
 * Declares empty nested subclasses of CategoryActivity, one per category name. Each behaves
 * exactly like CategoryActivity, reading its category id and title from the launching intent, and
 * differs only in its class.
 */
package pl.welravex.android.tvn24;

public class CategoryActivities {
	public static class WarszawaActivity extends CategoryActivity {
	}
	
	public static class CultureActivity extends CategoryActivity {
	}
	
	public static class TriviaActivity extends CategoryActivity {
	}
	
	public static class TechActivity extends CategoryActivity {
	}
	
	public static class PolandActivity extends CategoryActivity {
	}
	
	public static class WorldActivity extends CategoryActivity {
	}
	
	public static class BusinessActivity extends CategoryActivity {
	}

	public static class MeteoActivity extends CategoryActivity {
	}
	
	public static class WroclawActivity extends CategoryActivity {
	}
	
	public static class PoznanActivity extends CategoryActivity {
	}
	
	public static class PomorzeActivity extends CategoryActivity {
	}
	
	public static class KrakowActivity extends CategoryActivity {
	}
	
	public static class KatowiceActivity extends CategoryActivity {
	}
	
	public static class LodzActivity extends CategoryActivity {
	}
}
