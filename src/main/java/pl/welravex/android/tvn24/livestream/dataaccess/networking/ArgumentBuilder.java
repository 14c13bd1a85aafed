package pl.welravex.android.tvn24.livestream.dataaccess.networking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper class to build http request arguments
 * 
 * 
 */
public class ArgumentBuilder {

	/**
	 * Built with create() and filled by chained add calls.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();

	public static ArgumentBuilder create() {
		return new ArgumentBuilder();
	}

	public ArgumentBuilder add(NameValuePair argument) {
		params.add(argument);
		return this;
	}

	public ArgumentBuilder add(String argumentName, String argumentValue) {
		try {
			// A value that cannot be encoded is skipped without failing the chain.
			params.add(new NameValuePair(argumentName, URLEncoder.encode(
					argumentValue, "UTF8")));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Create a one argument out of a several value requests
	 */
	public ArgumentBuilder addValuesSeparatedWithCommas(String argumentName,
			Collection<String> groupOfArgumentValues) {

		// Every value gets a trailing comma, e.g. [a, b] gives "a,b,".
		StringBuilder valuesBuilder = new StringBuilder();
		for (String value : groupOfArgumentValues) {
			valuesBuilder.append(value);
			valuesBuilder.append(",");
		}
		return add(argumentName, valuesBuilder.toString());
	}

	public List<NameValuePair> buildParams() {
		// An empty list for no params, since RequestBuilder iterates the list.
		if (params.size() == 0) {
			return new ArrayList<NameValuePair>();
		} else {
			return params;
		}
	}
}
