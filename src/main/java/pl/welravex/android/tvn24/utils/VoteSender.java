/*
 * Keeps one shared AsyncTask that posts a vote as a URL-encoded form and turns the outcome into a
 * boolean. The vote address is built once when the class loads and can be replaced before sending.
 * init fills in the vote before execute, and the listener hears the result from onPostExecute.
 */
package pl.welravex.android.tvn24.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.utils.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.common.services.ApiConfig;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;

/**
 * Sends one vote (probe, question, answer) to the vote server and reports whether it was counted
 * through VoteSenderListener.sendStatus on the UI thread. An instance sends once, so callers reset
 * it after each vote.
 */
public class VoteSender extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = VoteSender.class.getSimpleName();

	/**
	 * Shared by every instance; a vote goes to whatever address is set when doInBackground runs.
	 */
	private static String sVoteAddress;
	/**
	 * An AsyncTask can run only once, so after a vote resetInstance makes the next getInstance
	 * create a fresh task.
	 */
	private static VoteSender sInstance;

	private int mProbeId;
	private ProbeQuestionnaireQuestion mQuestion;
	private int mAnswerId;
	private VoteSenderListener mListener;

	static {
		enableStagingEndPoint(ApiConfig.endPoint);
	}

	/**
	 * The address is the chosen server's address with "/vote" appended, and it applies to every
	 * vote sent afterwards.
	 */
	public static void enableStagingEndPoint(ServerDataProxy.Api api) {
		sVoteAddress = ServerDataProxy.serverAddress(api) + "/vote";
	}

	public static synchronized VoteSender getInstance() {
		if (sInstance == null) {
			sInstance = new VoteSender();
		}
		return sInstance;
	}

	public static synchronized void resetInstance() {
		sInstance = null;
	}

	public void init(Context context, int probeId, ProbeQuestionnaireQuestion question, int answerId, VoteSenderListener listener) {
		mProbeId = probeId;
		mQuestion = question;
		mAnswerId = answerId;
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Only connecting is bounded, to 15000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);

			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("probeId", String.valueOf(mProbeId)));
			form.add(new BasicNameValuePair("questionId", String.valueOf(mQuestion.id)));
			form.add(new BasicNameValuePair("answerId", String.valueOf(mAnswerId)));

			HttpPost post = new HttpPost(sVoteAddress);
			// The form goes into the request body as UTF-8 encoded name=value pairs.
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = new DefaultHttpClient(httpParams).execute(post);
			// Only status 200 counts as sent; an exception on the way gives false and does not
			// reach the caller.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception ex) {
			Log.w(TAG, "Vote not sent: " + ex.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// The old probe screen sends without init, so nobody listens.
		if (mListener != null) {
			mListener.sendStatus(ok, mQuestion.id, mAnswerId);
		}
	}
}
