/*
 * Plays the selected video full screen, with optional ad breaks before and after it. onCreate sets
 * up the window, the progress dialog, the ad countdown and the player. It then either starts the
 * main video at once or fetches preroll and postroll ad lists from App.VastUrl and plays the first
 * preroll. From then on VideoPlayerListener drives playback: each ad that completes or fails pops
 * the next one from currentAdsBreak, and an emptied break leads to the main video, or to finish()
 * once that video has completed. The shared flags isPlayingAds and isVideoFinished pick each
 * callback's branch: either gemiusStreamManager gets playback events or the ad countdown is
 * started and stopped.
 */
package pl.welravex.android.tvn24;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.ui.ObservableVideoView;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;
import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.datamodels.AdvertisementModel;
import pl.welravex.android.tvn24.utils.Timer;
import pl.welravex.android.tvn24.utils.Tuple;
import pl.welravex.android.tvn24.utils.VideoAdsDownloader;
import pl.welravex.android.tvn24.utils.gemius.GemiusEvent;
import pl.welravex.android.tvn24.utils.gemius.GemiusStreamManager;
import pl.welravex.android.tvn24.utils.gemius.GemiusUtils;

public class VideoActivity extends Activity {
    private static final String TAG = VideoActivity.class.getSimpleName();

    ObservableVideoView videoPlayer;
    MediaController mediaController;
    ProgressDialog progressDialog;

    private View adTimeLeftContainer;
    private TextView adTimeLeftTextView;
    private ImageView adSeeMoreImageView;
    private Timer adTimeLeftTimer;
    /**
     * Seconds left in the current ad's countdown; playAd sets it from the ad's duration and each
     * timer tick lowers it by one.
     */
    private long adTimeLeftInSeconds;

    /**
     * Both lists are kept as downloaded; a break is always played from a copy in currentAdsBreak,
     * and ads are removed from that copy as they start.
     */
    private ArrayList<AdvertisementModel> prerollAdsBreak;
    private ArrayList<AdvertisementModel> postrollAdsBreak;
    private ArrayList<AdvertisementModel> currentAdsBreak;

    /**
     * Playback position in milliseconds saved by onPause; 0 means there is nothing to resume.
     */
    private int stopPosition = 0;
    /**
     * Set only when the main video completes; it makes an emptied postroll break finish the
     * activity instead of replaying the video, and it stops onDestroy from reporting a Closed
     * interruption.
     */
    private boolean isVideoFinished = false;
    /**
     * Starts true and is set explicitly on every onCreate path before anything plays, so callbacks
     * always see the right mode.
     */
    private boolean isPlayingAds = true;
    /**
     * Click-through address of the ad on screen; null while the main video plays, which makes
     * onSeeMoreClick do nothing.
     */
    private String currentAdClickThrough;
    private GemiusStreamManager gemiusStreamManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);

        // Phones are locked to landscape, while tablets keep their normal rotation.
        if(!App.IsTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog, and the cancel listener then closes the whole activity; touches
        // outside the dialog are ignored.
        progressDialog.setCancelable(true);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                VideoActivity.this.finish();
            }
        });

        videoPlayer = (ObservableVideoView) findViewById(R.id.videoPlayer);
        videoPlayer.setListener(new VideoActivity.VideoPlayerListener());
        mediaController = new MediaController(this);

        adTimeLeftContainer = findViewById(R.id.AdTimeLeftContainer);
        adTimeLeftTextView = (TextView) findViewById(R.id.AdTimeLeftTextView);
        adSeeMoreImageView = (ImageView) findViewById(R.id.AdSeeMoreImageView);

        // Ticks once per second; for a 75-second ad the label goes from 1:15 to 1:14 on the first
        // tick, and the tick after it reaches 0 hides the countdown.
        adTimeLeftTimer = new Timer(1000) {
            @Override
            public void onTick() {
                // Stopping at zero keeps the counter from going negative when the ad runs longer
                // than its stated duration.
                if (adTimeLeftInSeconds == 0) {
                    adTimeLeftTimer.stop();
                    adTimeLeftContainer.setVisibility(View.GONE);
                    adSeeMoreImageView.setVisibility(View.GONE);
                }
                else {
                    adTimeLeftInSeconds--;

                    long adTimeLeftMinutes = adTimeLeftInSeconds / 60;
                    long adTimeLeftSeconds = adTimeLeftInSeconds % 60;
                    adTimeLeftTextView.setText("Reklama " + adTimeLeftMinutes + ":" + String.format("%02d", adTimeLeftSeconds));
                }
            }
        };

        // Without a video address there is nothing to play, so the activity closes.
        if (!StringExtensions.isNullOrEmpty(App.SelectedVideoUrl)) {
            initializeGemius();

            prerollAdsBreak = new ArrayList<AdvertisementModel>();
            postrollAdsBreak = new ArrayList<AdvertisementModel>();

            // With no ad source configured the main video starts directly.
            if (App.VastUrl == null) {
                Log.w(TAG, "Ad downloader - no ads");

                isPlayingAds = false;
                playVideo();
            }
            else {
                Log.d(TAG, "Vast: " + App.VastUrl);

                VideoAdsDownloader.downloadAds(App.VastUrl, new IActionResultListener<Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>>>() {
                    @Override
                    public void onFailed(Exception ex) {
                        Log.w(TAG, "Ad downloader - failed", ex);

                        isPlayingAds = false;
                        playVideo();
                    }

                    @Override
                    public void onCompleted(Tuple<ArrayList<AdvertisementModel>, ArrayList<AdvertisementModel>> result) {
                        prerollAdsBreak = result.getValue1();
                        postrollAdsBreak = result.getValue2();

                        // A null or empty preroll list is treated like a failed download.
                        if (prerollAdsBreak != null && prerollAdsBreak.size() != 0) {
                            isPlayingAds = true;

                            // Works on a copy so that removing played ads leaves prerollAdsBreak
                            // unchanged.
                            currentAdsBreak = new ArrayList<AdvertisementModel>(prerollAdsBreak);
                            AdvertisementModel ad = currentAdsBreak.get(0);
                            currentAdsBreak.remove(0);

                            playAd(ad);
                        }
                        else {
                            isPlayingAds = false;
                            playVideo();
                        }
                    }
                });
            }
        }
        else {
            finish();
        }

        // Only the first matching flag applies, so the see-more icon is 72, 96 or 84 dp square;
        // other devices keep the layout's size.
        if(App.IsPhablet) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) ScreenUtils.convertDipToPixel(72, getApplicationContext()), (int) ScreenUtils.convertDipToPixel(72, getApplicationContext()));
            lparams.gravity = Gravity.LEFT;
            adSeeMoreImageView.setLayoutParams(lparams);
        }
        else if(App.IsLargeTablet) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) ScreenUtils.convertDipToPixel(96, getApplicationContext()), (int) ScreenUtils.convertDipToPixel(96, getApplicationContext()));
            lparams.gravity = Gravity.LEFT;
            adSeeMoreImageView.setLayoutParams(lparams);
        }
        else if(App.IsTablet) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) ScreenUtils.convertDipToPixel(84, getApplicationContext()), (int) ScreenUtils.convertDipToPixel(84, getApplicationContext()));
            lparams.gravity = Gravity.LEFT;
            adSeeMoreImageView.setLayoutParams(lparams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is read before pausing so that onResume can seek back to it.
        stopPosition = videoPlayer.getCurrentPosition();
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A position of 0, as on first start, leaves playback to the normal start path.
        if (stopPosition > 0) {
            videoPlayer.resumeFrom(stopPosition);
        }
    }

    @Override
    protected void onDestroy() {
        if (gemiusStreamManager != null) {
            // Leaving before the main video completes counts as a Closed interruption.
            if (!isVideoFinished) {
                gemiusStreamManager.reportPlayingInterruptedEvent(GemiusEvent.Closed);
            }

            // Closing events are sent only when the activity is not in ad mode.
            if (!isPlayingAds) {
                gemiusStreamManager.sendEventsOnClosing();
            }
        }

        super.onDestroy();
    }

    private void playVideo() {
        // An ad that ended before its countdown leaves no countdown over the main video.
        adTimeLeftTimer.stop();
        adTimeLeftContainer.setVisibility(View.GONE);
        adSeeMoreImageView.setVisibility(View.GONE);
        currentAdClickThrough = null;

        showProgressDialog(R.string.loading_video);
        // String.replace swaps every "flv" occurrence, so ".../clip.flv" becomes ".../clip.mp4".
        String videoUrl = App.SelectedVideoUrl.replace("flv", "mp4");
        videoPlayer.setVideoPath(videoUrl);
        videoPlayer.start();
    }

    private void playAd(AdvertisementModel ad) {
        showProgressDialog(R.string.loading_video);
        // The click-through is kept for onSeeMoreClick; when it is empty the see-more icon stays
        // hidden.
        currentAdClickThrough = ad.getClickThrough();

        Log.d(VideoActivity.class.getSimpleName(), "AD time:" + String.valueOf(ad.getDurationInSeconds()));

        adTimeLeftInSeconds = ad.getDurationInSeconds();
        adTimeLeftContainer.setVisibility(View.VISIBLE);

        if (StringExtensions.isNullOrEmpty(currentAdClickThrough)) {
            adSeeMoreImageView.setVisibility(View.GONE);
        }
        else {
            adSeeMoreImageView.setVisibility(View.VISIBLE);
        }

        // Shows the full duration before the first tick, e.g. 125 seconds as "Reklama 2:05".
        long adTimeLeftMinutes = adTimeLeftInSeconds / 60;
        long adTimeLeftSeconds = adTimeLeftInSeconds % 60;
        adTimeLeftTextView.setText("Reklama " + adTimeLeftMinutes + ":" + String.format("%02d", adTimeLeftSeconds));

        videoPlayer.setVideoPath(ad.getMediaFileUrl());
        videoPlayer.start();
        // Impressions are sent as soon as playback is requested, not when onVideoStart reports
        // that the ad is showing.
        ad.sendImpressions();
    }

    /**
     * Takes a View so it can act as a click handler; it hands the click-through address to any app
     * that handles ACTION_VIEW.
     */
    public void onSeeMoreClick(View v) {
        if (!StringExtensions.isNullOrEmpty(currentAdClickThrough)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(currentAdClickThrough));
            startActivity(i);
        }
    }

    private void showProgressDialog(@StringRes int messageId) {
        // No dialog is shown once the activity is finishing.
        if (!this.isFinishing()) {
            progressDialog.setMessage(this.getString(messageId));
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // Guards against a dialog that was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initializeGemius() {
        App.MagazineTitle = null;

        String gemiusMediaId = GemiusUtils.createGemiusMediaId(App.SelectedVideo);
        String gemiusCustomPackage = GemiusUtils.createGemiusCustomPackage(App.SelectedVideo);
        // Duration is parsed as a whole number; a video opened by its address alone (a probe's,
        // an article's own) has no selected video and counts 0.
        long duration = App.SelectedVideo == null ? 0 : Long.parseLong(App.SelectedVideo.getDuration());

        gemiusStreamManager = new GemiusStreamManager(gemiusMediaId, gemiusCustomPackage, duration);
    }

    /**
     * Formats milliseconds as a clock: 3725000 gives 1:02:05, and 65000 gives 01:05 because the
     * hour field is dropped below one hour.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Receives the player's lifecycle callbacks and routes each one to either the ad logic or the
     * main video logic, according to isPlayingAds.
     */
    private class VideoPlayerListener implements ObservableVideoView.ObservableVideoViewListener {
        @Override
        public void onVideoStart() {
            hideProgressDialog();

            // Only the main video gets playback controls and reported events; an ad gets no
            // controls, and its countdown starts when it actually begins playing.
            if (!isPlayingAds) {
                videoPlayer.setMediaController(mediaController);

                // Look up the platform MediaController's internal views to track seeking
                final int currentTimeId = getResources().getIdentifier("time_current", "id", "android");
                final TextView currentTime = (TextView) mediaController.findViewById(currentTimeId);
                final int seekBarId = getResources().getIdentifier("mediacontroller_progress", "id", "android");
                final SeekBar seekBar = (SeekBar) mediaController.findViewById(seekBarId);

                // Replacing the controller's seek bar listener means this code does the seeking
                // and updates the time label itself.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            long duration = videoPlayer.getDuration();
                            // Progress is scaled against 1000 in long arithmetic; for a 120000 ms
                            // video, progress 250 seeks to 30000 ms.
                            long newposition = (duration * progress) / 1000L;
                            videoPlayer.seekTo((int) newposition);

                            if (currentTime != null){
                                currentTime.setText(stringForTime((int) newposition));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Keeps the controller visible for up to an hour while the user drags, and
                        // reports the drag as a Seek interruption.
                        mediaController.show(3600000);
                        gemiusStreamManager.reportPlayingInterruptedEvent(GemiusEvent.Seek);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mediaController.show(3000);
                        // Reports playback as restarted at the new position in whole seconds.
                        gemiusStreamManager.reportPlayingStartedEvent(TimeUnit.MILLISECONDS.toSeconds(videoPlayer.getCurrentPosition()));
                    }
                });

                // The start is reported at position 0 before the timer starts.
                gemiusStreamManager.reportPlayingStartedEvent(0);
                gemiusStreamManager.startTimer();
            }
            else {
                videoPlayer.setMediaController(null);
                adTimeLeftTimer.start();
            }
        }

        @Override
        public void onVideoError() {
            hideProgressDialog();

            // A failed ad is skipped just like a finished one, so one broken ad does not block the
            // break.
            if (isPlayingAds) {
                if (currentAdsBreak.size() > 0) {
                    AdvertisementModel ad = currentAdsBreak.get(0);
                    currentAdsBreak.remove(0);

                    playAd(ad);
                }
                else {
                    isPlayingAds = false;

                    if (!isVideoFinished) {
                        playVideo();
                    }
                    else {
                        finish();
                    }
                }
            }
            else {
                // A main video error only shows a toast; the activity stays open.
                Toast.makeText(App.getContext(), getResources().getString(R.string.error_playing_video), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onVideoCompletion() {
            // The main video has ended: mark it finished, report completion, then play the
            // postroll break or close.
            if (!isPlayingAds) {
                isVideoFinished = true;
                gemiusStreamManager.pauseTimer();
                gemiusStreamManager.reportPlayingInterruptedEvent(GemiusEvent.Completed);

                currentAdsBreak = new ArrayList<AdvertisementModel>(postrollAdsBreak);

                if (currentAdsBreak.size() > 0) {
                    isPlayingAds = true;

                    AdvertisementModel ad = currentAdsBreak.get(0);
                    currentAdsBreak.remove(0);

                    playAd(ad);
                }
                else {
                    finish();
                }
            }
            else {
                // An ad has ended: play the next one, or leave ad mode when the break is empty.
                if (currentAdsBreak.size() > 0) {
                    AdvertisementModel ad = currentAdsBreak.get(0);
                    currentAdsBreak.remove(0);

                    playAd(ad);
                }
                else {
                    isPlayingAds = false;

                    if (!isVideoFinished) {
                        playVideo();
                    }
                    else {
                        finish();
                    }
                }
            }
        }

        @Override
        public void onVideoBufferingStart() {
            showProgressDialog(R.string.buffering);
        }

        @Override
        public void onVideoBufferingEnd() {
            hideProgressDialog();
        }

        @Override
        public void onVideoPaused() {
            // Pauses after the main video has finished are not reported.
            if (!isVideoFinished) {
                if (!isPlayingAds) {
                    gemiusStreamManager.pauseTimer();
                    gemiusStreamManager.reportPlayingInterruptedEvent(GemiusEvent.Paused);
                }
                else {
                    adTimeLeftTimer.stop();
                }
            }
        }

        @Override
        public void onVideoResumed() {
            // Restarts either the reported viewing timer with the current position or the ad
            // countdown, depending on the mode.
            if (!isPlayingAds) {
                gemiusStreamManager.startTimer();
                gemiusStreamManager.reportPlayingStartedEvent(TimeUnit.MILLISECONDS.toSeconds(videoPlayer.getCurrentPosition()));
            }
            else {
                adTimeLeftTimer.start();
            }
        }

        /**
         * Intentionally empty; seeking is reported from the seek bar listener in onVideoStart.
         */
        @Override
        public void onVideoSeek() {
        }
    }
}
