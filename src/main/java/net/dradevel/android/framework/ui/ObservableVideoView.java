/*
 * Wraps VideoView so that one registered listener hears about playback events: start once
 * prepared, pause, resume, seek, completion, error and buffering. The constructors register the
 * view as its own prepared, completion and error listener. It attaches itself as the info listener
 * only on the MediaPlayer handed to onPrepared, so buffering callbacks can only come after
 * preparation. The isResumed flag links resumeFrom to seekTo so that the seek resumeFrom issues is
 * not reported. A positive aspect ratio replaces VideoView's measuring with the largest box of
 * that ratio that fits the given size.
 */
package net.dradevel.android.framework.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import net.dradevel.android.framework.utils.Log;

public class ObservableVideoView extends VideoView implements MediaPlayer.OnPreparedListener, 
													MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	public interface ObservableVideoViewListener {
		void onVideoCompletion();
		void onVideoError();
		void onVideoPaused();
		void onVideoResumed();
		void onVideoStart();		
		void onVideoSeek();
		void onVideoBufferingStart();
		void onVideoBufferingEnd();
	}
	
	private ObservableVideoViewListener _listener = null;
	/**
	 * Width divided by height; 0 or a negative value keeps VideoView's own measuring.
	 */
	private double aspectRatio = 0;
	/**
	 * Set by resumeFrom and cleared by the next seekTo, so only that one seek skips onVideoSeek.
	 */
	private boolean isResumed = false;
	private MediaPlayer _mediaPlayer;
	
	public ObservableVideoView(Context context) {
		super(context);
		attachListeners();
	}

	public ObservableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachListeners();
	}
	
	public ObservableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attachListeners();
	}
	
	/**
	 * Calling setOnPreparedListener, setOnCompletionListener or setOnErrorListener later replaces
	 * this view as VideoView's listener and stops the matching callbacks.
	 */
	private void attachListeners() {
		this.setOnPreparedListener(this);
        this.setOnCompletionListener(this);
        this.setOnErrorListener(this);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(_listener != null) {
			_listener.onVideoError();
		}
		
		// Returning true tells VideoView the error is handled, so it shows no error dialog of its
		// own.
		return true;
	}
	
	public void onCompletion(MediaPlayer mp) {
		if(_listener != null) {
			_listener.onVideoCompletion();
		}
	}
	
	@Override
	public void pause() {
		 super.pause();
		 
		 if(_listener != null) {
			_listener.onVideoPaused();
		 }
	}
	
	@Override
	public void start() {
		 if(_listener != null) {
			 // Counts as a resume only when playback is past position 0 and not already playing;
			 // the check must run before super.start() changes isPlaying.
			 if(getCurrentPosition() > 0 && isPlaying() == false) {
				 _listener.onVideoResumed();
			 }
		 }
		 
		 super.start();
	}

	@Override
	public void seekTo(int msec) {
		super.seekTo(msec);
		
		if(isResumed == true) {
			// a seek issued by resumeFrom is not reported to the listener
			isResumed = false;
		}
		else {		
			if(_listener != null) {
				_listener.onVideoSeek();
			}
		}
	}
	
	public void resumeFrom(int msec) {
		isResumed = true;
		
		// Order matters: seekTo must run while isResumed is true and clears it, and start() then
		// reports onVideoResumed if the position is past 0.
		seekTo(msec);
		start();
	}
	
	public void onPrepared(MediaPlayer mp) {
		// Each newly prepared player gets the info listener here, which buffering callbacks depend
		// on.
		this._mediaPlayer = mp;
		this._mediaPlayer.setOnInfoListener(this);
				
		if(_listener != null) {
			_listener.onVideoStart();
		}
	}
	
	public void setListener(ObservableVideoViewListener listener) {
		_listener = listener;
	}
	
	public ObservableVideoViewListener getListener() {
		return _listener;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		boolean result = false;
		
		if(_listener != null) {
			// buffering started
			if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				_listener.onVideoBufferingStart();
			}
			// buffering ended
			else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				_listener.onVideoBufferingEnd();
			}
			
			// Reports the info as handled whenever a listener is set, even for codes other than
			// buffering start or end.
			result = true;
		}
		
		return result;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio > 0) {
	        // Only the sizes are read and the spec modes are ignored, so an UNSPECIFIED spec of
	        // size 0 yields 0.
	        int width = MeasureSpec.getSize(widthMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);
	
	        double newWidth, newHeight;
	        // Landscape case: with ratio 16/9 in a 1000x900 spec, the width stays 1000 and the
	        // height becomes 562; in a 1000x500 spec the height caps at 500 and the width becomes
	        // 888.
	        if(aspectRatio >= 1) {
	        	newWidth = width;
	        	newHeight = width / aspectRatio;
	        	if(newHeight > height) {
	        		newHeight = height;
	        		newWidth = height * aspectRatio;
	        	}
	        }
	        else {
	        	// Portrait case: ratio 0.5 in an 800x600 spec gives 300x600; if that width
	        	// exceeded the spec width, the width would be capped and the height recomputed
	        	// from it.
	        	newHeight = height;
	        	newWidth = (int)(height * aspectRatio);
	        	if(newWidth > width) {
	        		newWidth = width;
	        		newHeight = width / aspectRatio;
	        	}
	        }
	        
	        Log.i("TEST", "ObservableVideoView " + width + "x" + height);
	
	        setMeasuredDimension((int)newWidth, (int)newHeight);
        }
        else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
	
	/**
	 * requestLayout reruns onMeasure with the new ratio; passing 0 restores the default measuring.
	 */
	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
				
		requestLayout();
		invalidate();
	}
	
}
