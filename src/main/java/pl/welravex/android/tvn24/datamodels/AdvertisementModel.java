/*
 * Holds one video advertisement: its duration text, media and click-through urls, impression urls,
 * and its break id and position. Callers fill it through setters. CompareAdsPositions orders ads
 * by break, then by position. sendImpressions fires a GET at every non-blank impression url on a
 * background thread.
 */
package pl.welravex.android.tvn24.datamodels;

import java.util.ArrayList;

import net.dradevel.android.framework.extensions.StringExtensions;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.welravex.android.tvn24.PersistentCookieStore;

/**
 * The model class for the advertisement.
 */
public class AdvertisementModel {
    private String mDuration;
    /**
     * Starts as an empty list with capacity 3, so sendImpressions can iterate it before any setter
     * runs; setImpressions replaces the reference outright.
     */
    private ArrayList<String> mImpressions;
    private String mMediaFileUrl;
    private String mClickThrough;
    private int mPosition = 0;
    private int mBreakId;

    public AdvertisementModel() {
        mImpressions = new ArrayList<String>(3);
    }

    /**
     * Sends asynchronous http requests to all the impression urls.
     */
    public void sendImpressions() {
        // One thread visits the urls one after another. The try block sits inside the loop, so a
        // failing url is logged and the rest are still sent. Each request uses a fresh client that
        // follows redirects and a new PersistentCookieStore. Any status other than 200 becomes an
        // exception only to reach the same logging path, and nothing is reported back to the
        // caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String impression : mImpressions) {
                    try {
                        if (!StringExtensions.isNullOrWhiteSpace(impression)) {
                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            httpClient.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true);
                            httpClient.setCookieStore(new PersistentCookieStore());
                            HttpGet httpGet = new HttpGet(getCorrectUrl(impression));
                            HttpResponse response = httpClient.execute(httpGet);
                            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                                throw new Exception(response.getStatusLine().getReasonPhrase());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Replaces every literal {POSITION} placeholder with 0, whatever mPosition holds.
     */
    private String getCorrectUrl(String url) {
        return url.replaceAll("\\{POSITION\\}", "0");
    }

    /**
     * Orders by break id, then by position within a break. For example, (break 2, position 0)
     * against (break 1, position 5) gives 1, and (break 1, position 0) against (break 1, position
     * 3) gives -1.
     */
    public static int CompareAdsPositions(AdvertisementModel ad1, AdvertisementModel ad2) {
        if (ad1.getBreakId() < ad2.getBreakId()) {
            return -1;
        } else if (ad1.getBreakId() > ad2.getBreakId()) {
            return 1;
        } else {
            if (ad1.getPosition() < ad2.getPosition()) {
                return -1;
            } else if (ad1.getPosition() > ad2.getPosition()) {
                return 1;
            }
        }

        return 0;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getDurationString() {
        return mDuration;
    }

    public void setDurationString(String duration) {
        mDuration = duration;
    }

    /**
     * Expects hours:minutes:seconds, so "00:01:30" gives 0*3600 + 1*60 + 30 = 90. A null or empty
     * string, fewer than three parts (such as "01:30") or any non-integer part ends in the catch
     * and returns 0.
     */
    public long getDurationInSeconds() {
        long duration = 0;
        try {
            if (!StringExtensions.isNullOrEmpty(mDuration)) {
                String[] values = mDuration.split(":");
                int hours = Integer.valueOf(values[0]);
                int minutes = Integer.valueOf(values[1]);
                int seconds = Integer.valueOf(values[2]);
                duration = hours * 3600 + minutes * 60 + seconds;
            }
        } catch (Exception ex) {
        }

        return duration;
    }

    public String getMediaFileUrl() {
        return mMediaFileUrl;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        mMediaFileUrl = mediaFileUrl;
    }

    public String getClickThrough() {
        return mClickThrough;
    }

    public void setClickThrough(String clickThrough) {
        mClickThrough = clickThrough;
    }

    public ArrayList<String> getImpressions() {
        return mImpressions;
    }

    public void setImpressions(ArrayList<String> impressions) {
        mImpressions = impressions;
    }

    public int getBreakId() {
        return mBreakId;
    }

    public void setBreakId(int breakId) {
        mBreakId = breakId;
    }
}
