package pl.welravex.android.tvn24.livestream.dataaccess.networking;

/**
 * One request argument: a name and its value.
 */
public class NameValuePair {

	private final String name;
	private final String value;

	/**
	 * Both values are kept as given, null included, and cannot change afterwards.
	 */
	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
