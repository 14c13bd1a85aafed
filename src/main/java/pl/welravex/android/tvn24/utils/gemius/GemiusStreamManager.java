package pl.welravex.android.tvn24.utils.gemius;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.DateUtils;
import net.dradevel.android.framework.utils.Log;
import net.dradevel.android.framework.utils.ScreenUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.common.services.ApiConfig;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.utils.CookieManager;

public class GemiusStreamManager {

    private static final String LOG_TAG = "GEMIUS_MANAGER";
	
	private static final String ENCODING = "utf-8";
	private static final String FR = "1";
	private static final String FV = "null";
	private static final String TZ = "-120";
	private static final String REF = "null";
	private static final String HREF = "null";	
	private static final String IDENTIFIER = "YOUR_GEMIUS_IDENTIFIER";	
	private static final String HITCOLLECTOR = ServerDataProxy.serverAddress(ApiConfig.endPoint) + "/";
	/**
	 * Counted in timer ticks of one second each, so events are sent about every 300 seconds while
	 * the timer runs.
	 */
	private static final long ReportEventsInterval = 300L;

	// screen width
	private static int screenWidth = ScreenUtils.getScreenWidth(App.getContext());


	// screen height
	private static int screenHeight = ScreenUtils.getScreenHeight(App.getContext());

	// possible color depth values
	private static byte[] colorDepthsArray = { 8, 16, 24, 32, 64 };

	// set color depth
	private static byte colorDepth = 32;

	/**
	 * Returns screen dimension in "widthxheight" format.
	 */
	private static String getScreen() {
		return Integer.toString(screenWidth) + "x" + Integer.toString(screenHeight);
	}
	
	/**
	 * Returns color depth.
	 */
	private static String getColorDepth() {
		return Byte.toString(colorDepth);
	}

    private Date BASE_TIME;
    
    // ID of the stream managed by current class
	private String materialID;
	
	// custom package with some additional parameters
	private String customPackage;
	
	// total media time
	private long totalMediaTime;
	
    // if first playing event after creating instance of this class 
    // (e.g. after opening application) has been send
	private boolean firstPlayingEventReported;    
    
	// view ID of playing divided by time check
    private int VIEW_ID = 0;
    
    private boolean playingDividedByTimeCheck = false;
    
    private List<GemiusAction> eventsToReport = new ArrayList<GemiusAction>();
	
    private Handler timer;
	private Runnable timerTask;
	private boolean isTimerEnabled = false;
	private long timeLeftToReportEvents;
		
	public GemiusStreamManager(String materialID, String customPackage, long totalMediaTime) {		
		this.materialID = materialID;
		this.customPackage = customPackage;
		this.totalMediaTime = totalMediaTime;
		timer = new Handler();
		timerTask = new Runnable() {
			
			@Override
			public void run() {
				initiateTimeCheck();
				// Re-posts itself, so the task keeps running every second until pauseTimer removes
				// the callback.
				timer.postDelayed(timerTask, 1000);
			}
		};
		firstPlayingEventReported = false;
		// The countdown starts here and is only reset by initiateTimeCheck, not by startTimer or
		// pauseTimer.
		timeLeftToReportEvents = ReportEventsInterval;
	}
	
	/**
	 * Reports play event (e.g. when user clicked "play" on video).
	 * If this is a first playing event reports entire action chain to Gemius. 
	 * Otherwise it's not reported until some other event arrives (e.g. pause, stop, etc.).
	 * 
	 * @param elapsedTime	time from beginning of media (VOD stream)
	 */
	public void reportPlayingStartedEvent(long elapsedTime) {	
		GemiusAction action = new GemiusAction();
		// The first play is sent at once as a bare "0;0;0!f" marker and also sets BASE_TIME, which
		// all later offsets use.
		if(!firstPlayingEventReported) {
			action.setIsFirstAction(true);
			eventsToReport.add(action);
			// base time in which all actions are analysed when sending report
			BASE_TIME = DateUtils.getNow();
			sendEvents();
		}
		else {
			// Offset is seconds since BASE_TIME, which send resets, so offsets count from the last
			// report.
			action.setActionOffset(DateUtils.getSecondsFromDate(BASE_TIME));
			action.setMaterialOffset(elapsedTime);
			eventsToReport.add(action);
		}	
	}
	
	public void reportPlayingInterruptedEvent(GemiusEvent interruptionEvent) {
		// Without a play event there is nothing to close, so interruptions before the first play
		// are dropped.
		if(eventsToReport.size() == 0)
			return;
		GemiusAction lastEvent = eventsToReport.get(eventsToReport.size()-1);
		lastEvent.setEndingAction(interruptionEvent);
		// Duration runs from the action offset to now, both in seconds from the same BASE_TIME.
		lastEvent.setActionDuration(DateUtils.getSecondsFromDate(BASE_TIME)-lastEvent.getActionOffset());
		// A view already split by a time check continues under the same view id and must not
		// repeat the beginning mark.
		if(playingDividedByTimeCheck) {
			lastEvent.setAddBeginningActionMark(false);
			lastEvent.setViewID(VIEW_ID);
		}
		playingDividedByTimeCheck = false;
	}
	
	public void startTimer() {
		// The flag stops a second start from posting the task twice and doubling the tick rate.
		if(!isTimerEnabled) {
			isTimerEnabled = true;
			timer.postDelayed(timerTask, 1000);
		}
	}
	
	public void pauseTimer() {
		if(isTimerEnabled) {
			isTimerEnabled = false;
			timer.removeCallbacks(timerTask);
		}
	}
	
	/**
     * Method that checks time which has passed since first playing action has been registered
     * (this is when arg_id#{VIEW_ID} is created) and sends actions (if there are any).
     */
    private void initiateTimeCheck() {
    	timeLeftToReportEvents--;
		// Reaches zero once per ReportEventsInterval ticks; only then is anything sent.
		boolean timeCheck = (timeLeftToReportEvents <= 0) ? true : false;
		if(timeCheck) {
			if(eventsToReport.size() > 0) {
				GemiusAction lastEvent = eventsToReport.get(eventsToReport.size()-1);
				// Only an action still playing (no ending event) is cut at the time check;
				// finished actions are sent as they are.
				if(lastEvent.getEndingAction() == null) {
					// The first split of a view takes a new view id; later splits of the same view
					// keep it and drop the "^p" mark.
					if(!playingDividedByTimeCheck) {
						playingDividedByTimeCheck = true;
						VIEW_ID++;
					}
					else {
						lastEvent.setAddBeginningActionMark(false);
					}
					lastEvent.setAddEndingActionMark(false);	
					lastEvent.setActionDuration(DateUtils.getSecondsFromDate(BASE_TIME)-lastEvent.getActionOffset());
					lastEvent.setViewID(VIEW_ID);	
				}
				else {
					playingDividedByTimeCheck = false;
				}

			}
			
			timeLeftToReportEvents = ReportEventsInterval;
			sendEvents();	
		}
    }
	
	/**
	 * Sends events to Gemius on closing Gallery or Video activity.
	 */
	public void sendEventsOnClosing() {
		sendEvents();
	}
	
	/**
	 * Function that sends all events to Gemius servers.
	 */
	private void sendEvents() {
		// Total seconds since BASE_TIME, sent in the header before the encoded actions.
		long duration = DateUtils.getSecondsFromDate(BASE_TIME);
		StringBuilder events = new StringBuilder("");
		boolean addsep = false;
		for (GemiusAction item : eventsToReport) {
			if(addsep)
				events.append('|');
			else
				addsep = true;
			events.append(item.toString());	
		}
		
        // Actions are joined with '|' after a header of protocol version, material id, total time,
        // custom package and duration.
        final String sarg = String.format("v=6||%s|%s|%s||%d|%s", 		       
        		materialID,
		        totalMediaTime,
		        customPackage,
		        duration,
		        events.toString());
      
        Log.i(LOG_TAG, "SARG: "+sarg);
        
        send(sarg);
		
	}

	private void send(String sarg) {
		try {
            final String url = prepareUrl(URLEncoder.encode(sarg, "UTF-8"));
                       
            // clear list of events after they have been sent
            if(!firstPlayingEventReported) {
            	// after first playing event only initial rule separator
            	firstPlayingEventReported = true;
            	eventsToReport.clear();
            	GemiusAction action = new GemiusAction();
    			action.setActionOffset(0);
    			action.setMaterialOffset(0);
    			eventsToReport.add(action);
            }
           else if (playingDividedByTimeCheck) {
        	   GemiusAction followUp = new GemiusAction();
        	   // On an empty list the old list is not cleared and the follow-up is not added.
        	   if(eventsToReport.size() > 0) {
        		   GemiusAction lastEvent = eventsToReport.get(eventsToReport.size()-1);
        		   followUp.setActionOffset(0);
        		   followUp.setMaterialOffset(lastEvent.getMaterialOffset() + lastEvent.getActionDuration());
        		   eventsToReport.clear();
        		   eventsToReport.add(followUp);
        	   }

           }
           else {
        	   eventsToReport.clear();
           }
            	
            // Reset after the list is rebuilt, so offsets of the carried-over actions, which are
            // 0, match the new base time.
            BASE_TIME = DateUtils.getNow();
            
			Log.i(LOG_TAG, "FINAL GEMIUS URL  " + url);

			// The request runs on its own thread so the caller, often the Handler's thread, does
			// not wait on the network.
			RequestSender sender = new RequestSender(url);
			sender.start();
        } 
		catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	private class RequestSender extends Thread {
		private String url;

		public RequestSender(String url) {
			this.url = url;
		}
		
		public void run() {
	        try {
	    		DefaultHttpClient client = new DefaultHttpClient();
	            HttpContext httpContext = new BasicHttpContext();
	            HttpGet request = new HttpGet(url);
	            client.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.TRUE);
	            
	            // get cookie
	            String cookieStr = CookieManager.getGemiusCookie();
				if(!StringExtensions.isNullOrEmpty(cookieStr)) 
					request.addHeader("Cookie", cookieStr);	
				HttpResponse response = client.execute(request, httpContext);
	            sendEventsCompleted(client,response);
	        } 
			catch (Exception ex) {
	            ex.printStackTrace();
	        }
		}
		
	}

	private void sendEventsCompleted(DefaultHttpClient client, HttpResponse response) {
		try {
			// save (update) cookie
			String cookie = response.getHeaders("Set-Cookie")[0].getValue();
			CookieManager.saveGemiusCookie(cookie);
			
			// get response code
			int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
            	// redirect automatically moved
   			 	Log.i(LOG_TAG, "Gemius response - MOVED");
   			    response.getLastHeader("Location").getValue();
            }
            else {
            	Log.i(LOG_TAG, "Gemius event sent - response code: "+statusCode);
            }
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Prepares URL to Gemius.
	 */
	private String prepareUrl(String sarg) {
		String uniqueRandomNumber = generateUniqueId();	
		return String.format("%s%s/redot.gif?id=%s&sargencoding=%s&sarg=%s&fr=%s&fv=%s&tz=%s&href=%s&ref=%s&screen=%s&col=%s",
				HITCOLLECTOR,
				uniqueRandomNumber,
				IDENTIFIER,
				ENCODING,
				sarg,
				FR,
				FV,
				TZ,
				HREF,
				REF,
				getScreen(),
				getColorDepth());
	}
	
	/**
	 * Generates unique random number to distinguish reports.
	 */
	private String generateUniqueId() {
		// generated random number between 0-1000000
		Random rand = new Random();
		int number = rand.nextInt(1000000);
		// Always six digits with leading zeros, e.g. 42 becomes "_000042", placed as a path
		// segment ahead of redot.gif.
		return "_"+String.format("%06d", number);
	}
	
	public static char GemiusEventToChar(GemiusEvent ev) {
		// Closed and any unmatched value give 'q'; Playing and Paused both map to 'p'.
		char code = 'q';

		switch (ev) {
		case Playing:
			code = 'p';
			break;
		case Paused:
			code = 'p';
            break;

		case Seek:
			code = 'r';
            break;

		case Completed:
			code = 'c';
            break;

		case Closed:

		code = 'q';
            break;

		case Buffering:
			code = 'b';
            break;

		case Stopped:
			code = 's';
			break;
		}

		return code;
	}
}
