/*
 * Plays a live video stream after a two-step server handshake and keeps audience-measurement
 * timing in step with playback. onCreate wires the views and calls checkIP. On success,
 * requestForStream fetches a URL, playStream hands it to the video view, and the
 * VideoPlayerListener callbacks dismiss the shared progress dialog, start a LicenceCheckerThread
 * and report start or pause to the GemiusStreamManager. onPause stops playback and the checker, so
 * onResume fetches a fresh URL through resume(). Error code 315 from either request, or the
 * checker's subscriptionFinished callback, closes the screen.
 */
package pl.welravex.android.tvn24;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import net.dradevel.android.framework.ui.ObservableVideoView;

import pl.welravex.android.tvn24.livestream.businesslogic.ErrorHandleType;
import pl.welravex.android.tvn24.livestream.businesslogic.ErrorHandler;
import pl.welravex.android.tvn24.livestream.businesslogic.LicenceCheckerThread;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;
import pl.welravex.android.tvn24.livestream.model.User;
import pl.welravex.android.tvn24.utils.gemius.GemiusEvent;
import pl.welravex.android.tvn24.utils.gemius.GemiusStreamManager;

public class LiveStreamPlayerActivity extends Activity implements
		LicenceCheckerThread.LicenceCheckerCallback {

	/**
	 * Milliseconds the HUD stays up after setHUDVisible(true) before HUDHider hides it.
	 */
	private final int HUD_HIDING_TIME = 5000;

	private ToggleButton playButton;

	private ObservableVideoView playerView;
	private View playerHUD;
	/**
	 * Replaced by every showProgressDialog call, so later setMessage and dismiss calls act on the
	 * most recently shown dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Debounce flag: set on a touch release and cleared 100 ms later, so one tap toggles the HUD
	 * only once.
	 */
	private boolean playerTouchedRecently;
	private Handler handler = new Handler();
	/**
	 * A single instance is kept so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	private HUDHider hider = new HUDHider();

	private GemiusStreamManager gemiusStreamManager;

	/**
	 * Holds this activity so the inner listener can hand it to each new LicenceCheckerThread.
	 */
	private LicenceCheckerThread.LicenceCheckerCallback licenceCheckerCallback;
	private LicenceCheckerThread licenceChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_live_stream_player);
		// Must be set before playback can start, because onVideoStart passes it to the checker.
		licenceCheckerCallback = this;
		initializeGemius();
		setupControls();
		checkIP();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only a preceding onPause restarts the stream; the first onResume after onCreate skips
		// this because checkIP has already begun the request chain.
		if (_wasActivityPaused) {
			_wasActivityPaused = false;
			resume();

			gemiusStreamManager.startTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		gemiusStreamManager.pauseTimer();
		_wasActivityPaused = true;
		// Playback is stopped, not paused, so returning to the screen requests the stream again.
		stop(false);
	}

	@Override
	protected void onDestroy() {
		gemiusStreamManager.reportPlayingInterruptedEvent(GemiusEvent.Closed);
		gemiusStreamManager.sendEventsOnClosing();
		super.onDestroy();
	}

	/**
	 * Set by onPause and consumed by onResume.
	 */
	private boolean _wasActivityPaused = false;

	private void setupControls() {

		playButton = (ToggleButton) findViewById(R.id.act_player_play_button);
		playerHUD = findViewById(R.id.player_hud);
		playerView = (ObservableVideoView) findViewById(R.id.player);
		playerView.setListener(new VideoPlayerListener());

		playerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Only ACTION_UP counts, and only if no toggle happened in the last 100 ms;
				// returning true consumes every touch event on the player.
				if (e.getAction() == MotionEvent.ACTION_UP
						&& playerTouchedRecently == false) {
					playerTouchedRecently = true;
					toggleHUDVisibility();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							playerTouchedRecently = false;
						}
					}, 100);
				}

				return true;
			}
		});
	}

	// step 1:check if user is allowed to watch stream
	private void checkIP() {
		showProgressDialog(getString(R.string.checking_ip));

		new TVNClient().requestForCheckIP(new OnResultListener() {
			@Override
			public void onSuccess(String response) {
				requestForStream();
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				progressDialog.dismiss();
				ErrorHandler.getDefaultInstance().handleError(errorMessage);

				// Code 315 additionally clears the stored login and closes the activity through
				// handleError315.
				if (errorCode == 315)
					handleError315();
			}
		});

	}

	/*** Progress Dialog ***/

	private void showProgressDialog(String initialMessage) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(initialMessage);
		progressDialog.setCancelable(false);
		// The dialog ignores outside taps, but Back both dismisses it and finishes the activity,
		// so a stalled request can still be left.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					finish();
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
	}

	/*** HUD Buttons ***/

	public void playButtonPushed(View sender) {
		// The toggle has already flipped when this runs, so checked means the user asked to play.
		if (playButton.isChecked()) {
			resume();
		} else {
			stop(true);
		}
	}

	/*** Player ***/

	private void toggleHUDVisibility() {
		setHUDVisible(playerHUD.getVisibility() == View.VISIBLE ? false : true);
	}

	public void setHUDVisible(boolean isVisible) {
		// getHandler() is null until the view is attached; then neither the pending hide is
		// cancelled nor the visibility changed.
		if (playerHUD.getHandler() != null) {
			playerHUD.getHandler().removeCallbacks(hider);
			playerHUD.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}

		if (isVisible == true) {
			playerHUD.postDelayed(hider, HUD_HIDING_TIME);
		}
	}

	private class VideoPlayerListener implements
			ObservableVideoView.ObservableVideoViewListener {

		@Override
		public void onVideoStart() {
			playerView.start();

			if (progressDialog != null)
				progressDialog.dismiss();

			// Any earlier checker is told to stop first, so a restart leaves one active checker.
			if (licenceChecker != null)
				stopLicenceChecker();

			licenceChecker = new LicenceCheckerThread(licenceCheckerCallback);
			licenceChecker.start();

			setPlayVisible(false);
			// The first hide after playback starts waits 15000 ms, longer than HUD_HIDING_TIME.
			playerHUD.postDelayed(hider, 15000);

			gemiusStreamManager.reportPlayingStartedEvent(0);
			gemiusStreamManager.startTimer();
		}

		@Override
		public void onVideoError() {
			// Passing false leaves the play toggle showing so the user can retry.
			stop(false);
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(
					App.getContext(),
					LiveStreamPlayerActivity.this.getResources().getString(
							R.string.error_playing_video), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onVideoCompletion() {

		}

		@Override
		public void onVideoBufferingStart() {
			showProgressDialog(LiveStreamPlayerActivity.this.getResources()
					.getString(R.string.buffering));
		}

		@Override
		public void onVideoBufferingEnd() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onVideoPaused() {
			gemiusStreamManager
					.reportPlayingInterruptedEvent(GemiusEvent.Paused);
		}

		@Override
		public void onVideoResumed() {
			gemiusStreamManager.reportPlayingStartedEvent(0);
		}

		@Override
		public void onVideoSeek() {

		}
	}

	private class HUDHider implements Runnable {
		@Override
		public void run() {
			// A hide that fires after the HUD was already hidden does nothing.
			if (playerHUD.getVisibility() == View.VISIBLE) {
				setHUDVisible(false);
			}
		}
	}

	public void setPlayVisible(boolean isVisible) {
		// Inverted mapping: showing the play control means the toggle is unchecked;
		// setPlayVisible(false) checks it.
		playButton.setChecked(isVisible ? false : true);
	}

	/*** Stream ***/

	public void stop(boolean showProgress) {
		setPlayVisible(true);
		playerView.stopPlayback();
		stopLicenceChecker();
	}

	// step 3: call for stream - playButtonPushed
	public void resume() {
		setHUDVisible(false);
		setPlayVisible(false);

		showProgressDialog(getString(R.string.wait));
		Handler handler = new Handler();
		// The URL request runs 250 ms later on the main thread, after the wait dialog is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestForStream();
			}
		}, 250);
	}

	// step 4: request the stream URL
	private void requestForStream() {
		// Relies on progressDialog having been created by checkIP or resume before this call.
		progressDialog.setMessage(getString(R.string.request_for_link));
		final LiveStreamPlayerActivity activity = this;
		new TVNClient().requestForStreamURL(new OnResultListener() {

			@Override
			public void onSuccess(String streamUrl) {
				activity.playStream(streamUrl);
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				progressDialog.dismiss();
				ErrorHandler.getDefaultInstance().handleError(errorMessage);

				if (errorCode == 315)
					handleError315();
			}
		});
	}

	// step 5:play sream
	private void playStream(String streamUrl) {
		playerView.setVideoURI(Uri.parse(streamUrl));
		playerView.requestFocus();
		requestStart();
	}

	private void stopLicenceChecker() {
		if (licenceChecker != null) {
			// The thread is only signalled through its flag; dropping the reference lets stop()
			// and onVideoStart call this repeatedly.
			licenceChecker.setShouldRun(false);
			licenceChecker = null;
		}
	}

	// step 7:request start - on video start
	private void requestStart() {
		// Only the dialog text changes; the dialog goes away when onVideoStart or
		// onVideoBufferingEnd fires.
		progressDialog.setMessage(getString(R.string.buffering));
	}

	protected void handleError315() {
		Persistency.getInstance().clearLoginInfo();
		User.logout();
		Toast.makeText(
				App.getContext(),
				LiveStreamPlayerActivity.this.getResources().getString(
						R.string.error_occurred), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void subscriptionFinished() {
		final Activity activity = this;
		// The callback comes from the checker thread, so the toast and finish are posted to the
		// main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ErrorHandler.getDefaultInstance().handleError(
						getString(R.string.subscription_has_ended), null,
						ErrorHandleType.ERROR_HANDLE_TYPE_TOAST);
				activity.finish();
			}
		});
	}

	private void initializeGemius() {
		// Media id, custom package string and 0 are the only inputs the stream manager gets for
		// this live stream.
		gemiusStreamManager = new GemiusStreamManager(createGemiusMediaId(),
				createGemiusCustomPackage(), 0);
	}

	private String createGemiusCustomPackage() {
		return "tvn_platform=Mobile;tvn_terminal=Android;tvn_terminal_variant1=tvn24;tvn_origin=tvn;tvn_vod_live=1;tvn_content_source=tvn24;tvn_traffic_category=mezczyzna,menedzer";
	}

	private String createGemiusMediaId() {
		return "0_live_tvn24_video_app";
	}
}
