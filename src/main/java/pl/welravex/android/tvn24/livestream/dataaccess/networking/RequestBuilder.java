package pl.welravex.android.tvn24.livestream.dataaccess.networking;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Helper class that help to create any request type.
 * <p>
 * Request structures:
 * <li>GET: url+'?name=value&name='</li>
 * <li>POST: content</li>
 * </p>
 * 
 * 
 */
public class RequestBuilder {

	/**
	 * Creates request builder with only one address of host
	 */
	public static RequestBuilder createWithAPI(String address) {
		// Defaults to GET with an empty parameter list so build() works when neither is set.
		RequestBuilder builder = new RequestBuilder();
		builder.httpMethodName("GET");
		builder.setApiAddress(address);
		builder.parameters(new ArrayList<NameValuePair>());
		return builder;
	}

	/** Address to server */
	private String apiAddress;

	/** Name of method to be called */
	private String method;

	/** Collection of parameters to be sent */
	private List<NameValuePair> params;

	/** POST or GET method */
	private String httpMethod;

	/** Indicate if authorization should be added */
	private boolean shouldAddHttpAuth = false;

	/** Authentication to the requested server */
	private String user, password;

	private RequestBuilder() {

	}

	public RequestBuilder httpMethodName(String method) {
		this.httpMethod = method;
		return this;
	}

	public RequestBuilder methodName(String method) {
		this.method = method;
		return this;
	}

	public RequestBuilder parameters(List<NameValuePair> params) {
		this.params = params;
		return this;
	}

	public RequestBuilder authenticate(String user, String password) {
		this.shouldAddHttpAuth = true;
		this.user = user;
		this.password = password;

		return this;
	}

	/**
	 * Creates a final request.
	 */
	public HttpRequestBase build() {
		// Append API method to the http address
		HttpRequestBase request = null;
		String url = apiAddress;

		// The method name is appended with no separator, so apiAddress must end with "/".
		if (method != null && !method.equalsIgnoreCase("")) {
			url += method;
		}

		// Construct proper request type
		if (httpMethod.equalsIgnoreCase("POST")) {
			HttpPost post = new HttpPost(url);
			post.setEntity(postEntityFromParamList(params));
			request = post;
		} else if (httpMethod.equalsIgnoreCase("GET")) {
			// GET parameters go into the query string, e.g. [a=1, b=2] gives "?a=1&b=2".
			url += urlArgumentsFromList(params, true);
			request = new HttpGet(url);
		} else if (httpMethod.equalsIgnoreCase("URL_ENCODE")) {
			// Sends the values as a raw form body; they must already be URL-encoded since nothing
			// here encodes them.
			HttpPost post = new HttpPost(url);
			post.setHeader(new BasicHeader("Content-Type","application/x-www-form-urlencoded"));
			try {
				StringEntity entity = new StringEntity(urlArgumentsFromList(params,false));
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			request = post;
		}
		// Append authorization if necessary
		if (shouldAddHttpAuth) {
			Header authHeader = BasicScheme
					.authenticate(new UsernamePasswordCredentials(this.user,
							this.password), "UTF-8", false);
			request.addHeader(authHeader);
		}
		return request;
	}
	
	/**
	 * Constructs URI with given method address and parameters
	 */
	public URI buildURI()
	{
		URI uri = null;
		String uriPath;
		// Construct proper request type
		if (httpMethod.equalsIgnoreCase("GET")) {
			// As in build(), a null method adds nothing to the path.
			uriPath = "" + apiAddress + (method != null ? method : "");
			uriPath += urlArgumentsFromList(params, true);
			uri = URI.create(uriPath);

		} else if (httpMethod.equalsIgnoreCase("POST")
				|| httpMethod.equalsIgnoreCase("URL_ENCODE")) {
			uriPath = "" + apiAddress + (method != null ? method : "");
			uri = URI.create(uriPath);
		}

		return uri;
	}

	/**
	 * Converts parameters set into textual list of arguments e.g. </br>
	 * if parameter 'name' has a value of 'val' then text would be: 'name=val'
	 */
	private String urlArgumentsFromList(List<NameValuePair> parameters,
			boolean addQuestionMark) {
		String argumentUrl = "";

		// Append GET arguments to url
		for (int i = 0; i < parameters.size(); i++) {
			NameValuePair pair = parameters.get(i);
			if (i == 0) {
				if (addQuestionMark) {
					argumentUrl += "?";
				}

			} else {
				argumentUrl += "&";
			}
			argumentUrl += pair.getName() + "=" + pair.getValue();
		}
		return argumentUrl;
	}

	/**
	 * @return the apiAddress
	 */
	public String getApiAddress() {
		return apiAddress;
	}

	/**
	 * @param apiAddress
	 *            the apiAddress to set
	 */
	public void setApiAddress(String apiAddress) {

		this.apiAddress = apiAddress;

	}

	/**
	 * Values from ArgumentBuilder are URL-encoded already; they are decoded here because
	 * UrlEncodedFormEntity encodes them itself, in the same UTF-8.
	 */
	private UrlEncodedFormEntity postEntityFromParamList(
			List<NameValuePair> list) {
		List<org.apache.http.NameValuePair> paramsList = new ArrayList<org.apache.http.NameValuePair>(
				list.size());
		UrlEncodedFormEntity form = null;
		try {
			for (NameValuePair param : list) {
				paramsList.add(new BasicNameValuePair(param.getName(), URLDecoder.decode(param
						.getValue(), "UTF-8")));
			}

			form = new UrlEncodedFormEntity(paramsList, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return form;
	}
}
