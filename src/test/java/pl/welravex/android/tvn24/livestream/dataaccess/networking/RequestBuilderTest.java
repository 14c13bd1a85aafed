/*
 * Checks RequestBuilder output without an Android runtime. A POST built from ArgumentBuilder
 * parameters must carry a form body whose values are percent-encoded exactly once. A request with
 * no method name and no arguments must keep the base address unchanged.
 */
package pl.welravex.android.tvn24.livestream.dataaccess.networking;

import static org.junit.Assert.assertEquals;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class RequestBuilderTest {

	@Test
	public void postValuesAreEncodedOnce() throws Exception {
		HttpPost post = (HttpPost) RequestBuilder.createWithAPI("http://127.0.0.1/live/").methodName("subscriptions")
				.httpMethodName("POST").parameters(ArgumentBuilder.create().add("id", "7").add("token", "a+b/ą=").buildParams()).build();
		// Each reserved character is escaped once: + becomes %2B, / becomes %2F, = becomes %3D and
		// ą becomes its two UTF-8 bytes %C4%85. A second pass would turn each % into %25.
		assertEquals("id=7&token=a%2Bb%2F%C4%85%3D", EntityUtils.toString(post.getEntity()));
	}

	@Test
	public void aRequestWithoutArgumentsOrMethodName() {
		RequestBuilder builder = RequestBuilder.createWithAPI("http://127.0.0.1/live/check").parameters(ArgumentBuilder.create().buildParams());
		assertEquals("http://127.0.0.1/live/check", builder.build().getURI().toString());
		assertEquals("http://127.0.0.1/live/check", builder.buildURI().toString());
	}
}
