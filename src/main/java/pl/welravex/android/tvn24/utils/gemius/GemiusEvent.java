package pl.welravex.android.tvn24.utils.gemius;

/**
 * Enumeration describing types of events that could happened during stream playing
 * e.g. pause, stop, etc.
 * 
 */
public enum GemiusEvent {
    
	/**
	 * Playing has started.
	 */
	Playing,

	/**
	 * Playing is paused.
	 */
	Paused,
	
	/**
	 * Playing is buffering content.
	 */
	Buffering,
	
	/**
	 * Play completed.
	 */
	Completed,
	
	/**
	 * Stream seek.
	 */
	Seek,
	
	/**
	 * Stream stopped.
	 */
	Stopped,
	
	/**
	 * When app or activity has been closed.
	 */
	Closed,
}
