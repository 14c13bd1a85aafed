package pl.welravex.android.tvn24.utils.gemius;

import net.dradevel.android.framework.utils.Log;

/**
 * Single action reported to Gemius, encoded as text by {@link #toString()}.
 *
 */
public class GemiusAction {
	
	static final String LOG_TAG = "GEMIUS_ACTION";
	
    // offset in seconds from base time of the current report
    private long actionOffset;
		
	// time offset from beginning of a stream
	private long materialOffset;
	
    // interaction duration
    private long actionDuration;
    
    // view id for interaction
    private int viewID = -1;
    
    // is first action?
    private boolean isFirstAction = false;
    
    // should we add symbol that it is a beggining of streaming after (playing event)?
    private boolean addBeginningActionMark = true;   
    
    // event that marked end of streaming e.g. pause, stop, close
    private GemiusEvent endingAction = null;
    
    // should we added mark at the end of event?
    private boolean addEndingActionMark = true;
        

	public long getActionOffset() {
		return actionOffset;
	}


	public void setActionOffset(long actionOffset) {
		this.actionOffset = actionOffset;
	}


	public long getMaterialOffset() {
		return materialOffset;
	}


	public void setMaterialOffset(long materialOffset) {
		this.materialOffset = materialOffset;
	}


	public long getActionDuration() {
		return actionDuration;
	}


	public void setActionDuration(long actionDuration) {
		this.actionDuration = actionDuration;
	}


	public int getViewID() {
		return viewID;
	}


	public void setViewID(int viewID) {
		this.viewID = viewID;
	}



	public boolean isFirstAction() {
		return isFirstAction;
	}


	public void setIsFirstAction(boolean isFirstAction) {
		this.isFirstAction = isFirstAction;
	}

	public boolean getAddBeginningActionMark() {
		return addBeginningActionMark;
	}
	
	public void setAddBeginningActionMark(boolean addBeginningActionMark) {
		this.addBeginningActionMark = addBeginningActionMark;
	}


	public GemiusEvent getEndingAction() {
		return endingAction;
	}


	public void setEndingAction(GemiusEvent endingAction) {
		this.endingAction = endingAction;
	}

	public boolean getAddEndingActionMark() {
		return addEndingActionMark;
	}
	
	public void setAddEndingActionMark(boolean addEndingActionMark) {
		this.addEndingActionMark = addEndingActionMark;
	}

    
	/**
	 * Converts action to textual representation that may be used to encode
	 * actions in one string.
	 */
	@Override
	public String toString() {
		// Output for a non-first action, e.g. offset 12, material 40, duration 30, view 2, no
		// beginning mark, ending Paused: "12;40;30#2$p".
		StringBuilder sb = new StringBuilder();
		if(isFirstAction) {
			// A first action always encodes as this fixed marker, whatever the other fields hold.
			sb.append("0;0;0!f");
		}
		else {
			try {
				sb.append(actionOffset).append(';');
				sb.append(materialOffset).append(';');
				sb.append(actionDuration);
				// View id -1 is the unset default and is left out; 0 and above are written after
				// "#".
				if(viewID > -1)
					sb.append("#").append(viewID);
				// True by default, so every action gets "^p" unless a time check split the playing
				// into several views.
				if(addBeginningActionMark)
					sb.append("^p");
				// The ending mark needs both the flag and an event; a time check clears the flag
				// so an open view is sent without one.
				if(addEndingActionMark && endingAction != null) {
					sb.append("$").append(GemiusStreamManager.GemiusEventToChar(endingAction));
				}
			}
			catch(Exception ex) {
				// On failure the partial text built so far is still returned.
				Log.e(LOG_TAG, "Error in GemiusAction encoding");
			}
		}
		
		return sb.toString();
	}

}
