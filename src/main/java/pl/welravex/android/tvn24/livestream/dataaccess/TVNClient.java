package pl.welravex.android.tvn24.livestream.dataaccess;

import java.util.List;

import net.dradevel.android.framework.utils.Log;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.livestream.businesslogic.ErrorHandler;
import pl.welravex.android.tvn24.livestream.businesslogic.Registry;
import pl.welravex.android.tvn24.livestream.businesslogic.TVNSettings;
import pl.welravex.android.tvn24.livestream.businesslogic.Utils;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.ArgumentBuilder;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.HttpRequestAsyncTask;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.NameValuePair;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.OnHttpRequestListener;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.RequestBuilder;
import pl.welravex.android.tvn24.livestream.dataaccess.parse.TVNParser;
import pl.welravex.android.tvn24.livestream.model.User;

/**
 * Client sending requests to the TVN API
 *
 */

public class TVNClient
{
	/**
	 * Checks if user has stable Internet connection
	 * 
	 * If user hasn't stable connection no request is performed
	 * 
	 * @return true if user is connected to the Internet, false otherwise.
	 */
	public static boolean hasInternetConnection()
	{
		// Reports error code -1 through the default handler before any request is built, so
		// callers never see a network attempt while offline.
		if(!Utils.isOnline())
		{
			ErrorHandler.getDefaultInstance().handleErrorCode(-1);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Send request to log into application with given token 
	 */
	public void authenticateWithToken(String token, OnResultListener listener)
	{
		if (!hasInternetConnection())
		{
			// Only the authentication calls notify the listener when offline; the other request
			// methods return silently after the handler has reported the error.
			listener.onFailed(-1, null);
			return;		
		}
		
		// Values are URL-encoded here, and the URL_ENCODE body joins them without encoding again,
		// so they are encoded exactly once.
		List<NameValuePair> params = ArgumentBuilder.create()
				.add("token", token)
				.buildParams();
		
		HttpRequestBase request = RequestBuilder
				.createWithAPI(getServerEndpoint())
				.methodName(TVNSettings.loginWithTokenAPIMethod())
				.parameters(params)
				.httpMethodName("URL_ENCODE")			
				.build();

		
		new HttpRequestAsyncTask().execute(authenticateListener(listener), request);
		
	}
	
	/**
	 * Send request to log into application with given user's login and password
	 */
	public void authenticate(String email, String password, OnResultListener listener)
	{
		if (!hasInternetConnection())
		{
			listener.onFailed(-1, null);
			return;		
		}
		
		List<NameValuePair> params = ArgumentBuilder.create()
				.add("email", email)
				.add("password", password)
				.buildParams();
		
		HttpRequestBase request = RequestBuilder
				.createWithAPI(getServerEndpoint())
				.methodName(TVNSettings.loginAPIMethod())
				.parameters(params)
				.httpMethodName("URL_ENCODE")			
				.build();
		
		new HttpRequestAsyncTask().execute(authenticateListener(listener), request);
	}

	/**
	 * Shared by both login paths; the logged user is stored before onSuccess, so the listener can
	 * read it right away.
	 */
	private OnHttpRequestListener authenticateListener(final OnResultListener listener)
	{
		return new OnHttpRequestListener()
		{
		
			@Override
			public void onRequestSuccess(String JSON)
			{	
				
				// A response carrying "code" has already been reported to the listener, so it must
				// stop here to avoid a second callback.
				if (!parseForErrorAndPassIfOK(JSON, listener)) { return; }
				
				// A response with no error code but not marked as logged in still counts as a
				// failure with code 0.
				if(new TVNParser().parseIsLogged(JSON))
				{
					User loggedUser = new TVNParser().parseUser(JSON);
					
					//Error during user creation
					if (loggedUser == null)
					{
						listener.onFailed(0, null);
					}
					else
					{
						User.setLoggedUser(loggedUser);
						listener.onSuccess(null);
					}
				}
				else
				{
					listener.onFailed(0, null);
				}
			}
		
			@Override
			public void onRequestFailed(String result)
			{
				listener.onFailed(0, result);
			}
		};
	}

	/**
	 * Send request to get user's Subscriptions list
	 */
	public void requestForSubscriptions(final OnResultListener listener)
	{
		if(!hasInternetConnection())
		{
			return;
		}
		
		// Requires a logged user; getLoggedUser() is dereferenced with no null check.
		String id = User.getLoggedUser().getUserId();
		String token = User.getLoggedUser().getToken();
		
		List<NameValuePair> params = ArgumentBuilder.create()
				.add("id", id)
				.add("token", token)
				.buildParams();
		
		HttpRequestBase request = RequestBuilder
				.createWithAPI(getServerEndpoint())
				.methodName(TVNSettings.subscriptionsMethod())
				.parameters(params)
				.httpMethodName("POST")
				.build();
		
		new HttpRequestAsyncTask().execute(new OnHttpRequestListener()
		{
			@Override
			public void onRequestSuccess(String JSON)
			{
				if (!parseForErrorAndPassIfOK(JSON, listener)) { return; }
				new TVNParser().parseSubscriptions(JSON, listener);
			}
	
			@Override
			public void onRequestFailed(String result)
			{
				listener.onFailed(0, result);
			}
		}, request);
	}

	/**
	 * Send request to get user's Stream link (a link to secure RTSP Stream)
	 * 
	 * @param listener sends stream link if stream is available or error message otherwise
	 */
	public void requestForStreamURL(final OnResultListener listener)
	{
		if (!hasInternetConnection())
		{
			return;
		}

		String id = User.getLoggedUser().getUserId();
		String token = User.getLoggedUser().getToken();

		List<NameValuePair> params = ArgumentBuilder.create().add("id", id)
				.add("token", token)
				.buildParams();

		HttpRequestBase request = RequestBuilder
				.createWithAPI(getServerEndpoint())
				.methodName(TVNSettings.rtspLinkMethod())
				.httpMethodName("POST")	
				.parameters(params)
				.build();
		
		Log.i("TVN24 TEST", request.getURI().toString());

		new HttpRequestAsyncTask().execute(new OnHttpRequestListener()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				// Unparsable JSON reaches the listener as a generic failure.
				if (!parseForErrorAndPassIfOK(result, listener)) { return; }
				try
				{
					parseStreamLinkJSON(result, listener);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					listener.onFailed(0, result);
				}
			}

			@Override
			public void onRequestFailed(String result)
			{
				listener.onFailed(0, result);
			}
		}, request);
	}

	/**
	 * User should be logged into application to use most of application's functionalities 
	 * A user should have a license to use application's functionalities.
	 * The request is sent to check if user's license is valid.
	 * 
	 *   
	 * @param listener notified with success if the licence is valid, with an error otherwise
	 */
	public void checkLicence(final OnResultListener listener)
	{
		if(!hasInternetConnection())
		{
			return;	
		}
		
		String id = User.getLoggedUser().getUserId();
		String token = User.getLoggedUser().getToken();
		
		List<NameValuePair> params = ArgumentBuilder.create()
				.add("userId", id)
				.add("token", token)
				.add("type", "1")
				.buildParams();
		
		HttpRequestBase request = RequestBuilder
				.createWithAPI(getServerEndpoint())
				.methodName(TVNSettings.checkLicense())
				.parameters(params)
				.httpMethodName("POST")
				.build();
		
		new HttpRequestAsyncTask().execute(new OnHttpRequestListener()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				if (!parseForErrorAndPassIfOK(result, listener)) { return; }
				// Auto-unboxed in the if below, so a null result would throw.
				Boolean isLicenceOK = TVNParser.isLicenceOK(result);
				

				if (isLicenceOK)
				{
					if (User.getLoggedUser() != null)
					{
						User.getLoggedUser().setAccountActive(true); 
						listener.onSuccess(null);
					}
				}
				else
				{
					User.getLoggedUser().setAccountActive(false);
					listener.onFailed(-2, ErrorHandler.ErrorMessage.error(-2));
				}
			}
		
			@Override
			public void onRequestFailed(String result)
			{
				User.getLoggedUser().setAccountActive(false); 
				listener.onFailed(0, ErrorHandler.ErrorMessage.error(0));
			}
		}, request);
	}

	/**
	 * A link to stream gained with requestForStreamURL() is still not the final one. 
	 * The request is sent to this link and the stream link is extracted from the response.
	 * 
	 * 
	 * @param httpLink
	 * @param listener
	 */
	public void requestForEncodedStreamURL(String httpLink, final OnResultListener listener)
	{
		if(!hasInternetConnection())
		{
			return;	
		}
		
		HttpRequestBase request = RequestBuilder.createWithAPI(httpLink)
				.httpMethodName("GET")
				.build();
		
		new HttpRequestAsyncTask().execute(new OnHttpRequestListener()
			{
				@Override
				public void onRequestSuccess(String result)
				{
					String link = result.replace("_get_tvn_stream(\"", "").replace("null\")", "").replace("\")", "");
					listener.onSuccess(link);
				}
			
				@Override
				public void onRequestFailed(String result)
				{
					listener.onFailed(0, result);
				}
			}
			, request);
	}

	/**
	 * Parses the stream link response. If it holds a link, the encoded stream URL is requested,
	 * if it holds an error, the listener is notified.
	 * @throws JSONException 
	 */
	private void parseStreamLinkJSON(String JSON, OnResultListener listener) throws JSONException
	{
		// A link wins over an error; a response with neither is a generic failure.
		JSONObject jsonObject = new JSONObject(JSON);
		
		if (jsonObject.has("link"))
		{
			String httpLink = jsonObject.getString("link").replace("http://redir", "http://redirb");
			requestForEncodedStreamURL(httpLink, listener);
		}
		else if (jsonObject.has("error"))
		{
			String errorMessage = jsonObject.getString("error");
			listener.onFailed(-10, errorMessage);
		}
		else
		{
			listener.onFailed(0, JSON);
		}
	}

	public void requestForCheckIP(final OnResultListener listener)
	{
		if(!hasInternetConnection())
		{
			return;	
		}
		
		HttpRequestBase request = RequestBuilder
				.createWithAPI(getServerEndpoint())
				.methodName(TVNSettings.checkIpMethod())
				.httpMethodName("GET")
				.build();

		new HttpRequestAsyncTask().execute(new OnHttpRequestListener()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				if (!parseForErrorAndPassIfOK(result, listener)) { return; }
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(result);


					// getBoolean throws when "result" is missing, which lands in the catch and
					// reports code 0.
					Boolean isOK = jsonObject.getBoolean("result");


					if (isOK)
					{
						listener.onSuccess(Registry.getInstance().getApplicationContext().getString(R.string.ok));
					}
					else
					{
						listener.onFailed(-3, ErrorHandler.ErrorMessage.error(-3));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					listener.onFailed(0, ErrorHandler.ErrorMessage.error(0));
				}
			}
		
			@Override
			public void onRequestFailed(String result)
			{
				listener.onFailed(0, result);
			}
		}, request);
	}

	/**
	 * Detects errors code. If error is found proper notification is send via listener.
	 * 
	 * @param JSON - server response
	 * @param listener - listener to be notified
	 * @return true if there is no error
	 */
	public boolean parseForErrorAndPassIfOK(String JSON, final OnResultListener listener)
	{
		// Returns true for text that is not JSON, leaving further parsing to the caller.
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(JSON);
			if (jsonObject.has("code"))
			{
				// getInt never returns null, so the null check below always passes once "code"
				// exists.
				Integer errorCode = jsonObject.getInt("code");
				if (jsonObject.has("error"))
				{
					jsonObject.getString("error");
				}
				
				if (errorCode != null)
				{
					listener.onFailed(errorCode, ErrorHandler.ErrorMessage.error(errorCode));
				}

				return false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	private static String getServerEndpoint()
	{
		// The trailing slash is required because RequestBuilder appends the method name directly
		// to this address.
		return ServerDataProxy.apiSslAddress + "/";
	}
}
