/*
 * Performs a GET request on a background thread, parses the JSON body with Jackson into the type
 * given by a TypeReference, and reports the value or the error to a listener on the UI thread.
 * Each InvokeGet overload builds a JacksonGetWrapper and starts it: one uses a caller-supplied
 * client, the other a new client with a connection timeout. All wrappers share one static
 * ObjectMapper, created lazily, whose date format is set from the JsonDateFormat annotation on the
 * class passed in. An optional header, such as basic authentication, is added to the request.
 */
package net.dradevel.android.framework.services;

import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;

import net.dradevel.android.framework.annotations.JsonDateFormat;
import net.dradevel.android.framework.utils.IActionResultListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JsonWebRequest {

	private static JacksonGetWrapper mCurrentRequest;

	/**
	 * Private constructor, so requests go only through the static InvokeGet methods.
	 */
	private JsonWebRequest() {
	}

	/**
	 * classWithAnnotations must not be null, because doInBackground calls getAnnotation on it
	 * outside its try block.
	 */
	public static <T> void InvokeGet(String url, Header basicAuth, IActionResultListener<T> resultListener, TypeReference<T> resultType,  Class classWithAnnotations) {
		JacksonGetWrapper<T> get = new JacksonGetWrapper<T>(url, basicAuth, resultListener, null, resultType, classWithAnnotations);
		get.execute();
	}

	public static <T> void InvokeGet(String url, Header basicAuth, IActionResultListener<T> resultListener, DefaultHttpClient customHttpClient, TypeReference<T> resultType,  Class classWithAnnotations) {
		JacksonGetWrapper<T> get = new JacksonGetWrapper<T>(url, basicAuth, resultListener, customHttpClient, resultType, classWithAnnotations);		
		get.execute();
	}
	
	private static class JacksonGetWrapper <T> extends AsyncTask<Void, Integer, T>{
		/**
		 * Static, so every request uses the same mapper and keeps the date format set by the last
		 * annotated request.
		 */
		private static ObjectMapper _objectMapper;

		private String _url;
		private IActionResultListener<T> _resultListener;
		private Exception _error;
		private T _result;
		private TypeReference<T> _resultType;
		private Class _classWithAnnotations;
		private DefaultHttpClient _customHttpClient = null;
		private Header mBasicAuth;

		public JacksonGetWrapper(String url, Header basicAuth, IActionResultListener<T> resultListener, DefaultHttpClient customHttpClient, TypeReference<T> resultType, Class classWithAnnotations) {
			this._url = url;
			this._resultListener = resultListener;
			this._resultType = resultType;
			this._classWithAnnotations = classWithAnnotations;
			this._customHttpClient = customHttpClient;
			this.mBasicAuth = basicAuth;
		}

		private void initializeMapper() {
			if(_objectMapper ==  null)
			{
				_objectMapper = new ObjectMapper();
			}
		}

		@Override
		protected T doInBackground(Void... params) {
			DefaultHttpClient client;
			if(_customHttpClient == null)
			{
			     HttpParams httpParams = new BasicHttpParams();
			     // The value is in milliseconds, so connecting may take up to 15 seconds. Only the
			     // connection timeout is set, not the read timeout.
			     HttpConnectionParams.setConnectionTimeout(httpParams, 15000);

				client = new DefaultHttpClient(httpParams);
			}
			else
				client = _customHttpClient;

			initializeMapper();

			JsonDateFormat dateFormatAnnotation = (JsonDateFormat) _classWithAnnotations.getAnnotation(JsonDateFormat.class);
			// Without the annotation, the mapper keeps whatever date format it already had.
			if(dateFormatAnnotation != null)
				_objectMapper.setDateFormat(new SimpleDateFormat(dateFormatAnnotation.format()));

			try {
				Log.d(JsonWebRequest.class.getSimpleName(), "Url: " + _url);

				HttpGet httpGet = new HttpGet(_url);

				if(mBasicAuth != null) {
					httpGet.addHeader(mBasicAuth);
				}

				HttpResponse response = client.execute(httpGet);

				// Non-200 statuses throw with the reason phrase and end up in _error.
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new Exception(response.getStatusLine().getReasonPhrase());

				HttpEntity entity = response.getEntity();

				if(entity == null)
					throw new Exception("An error occurred - no response from the server");

				// readValue consumes the entity stream and builds the generic type from
				// _resultType; for example, a TypeReference of List<String> yields a List of
				// String.
				_result =  _objectMapper.readValue(entity.getContent(), _resultType);
		        
				//the value _result will be returned from 'doInBackground'
		        return _result;				
			} catch (Exception e) {
				Log.w("Framework", "JsonWebRequest exception: " + e.getMessage());
				// The error is kept for onPostExecute, and the method then falls through to return
				// null.
				_error = e;
			} 

			return null;
		}

		@Override
		protected void onPostExecute(T result) {

			// With no listener, the outcome is only logged at debug level and neither callback
			// runs.
			if(_resultListener == null){
				Log.d(JsonWebRequest.class.getSimpleName(), "RequestListener is null");
			}else {

				// _result is returned from 'doInBackground'
				if(_error != null) 
					_resultListener.onFailed(_error);
				else
					_resultListener.onCompleted(_result);
			}

			
		}
		
	}
}
