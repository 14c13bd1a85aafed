// Stand-in for the SwipeBack library (com.hannesdorfmann.swipeback), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeActivity.
package com.hannesdorfmann.swipeback.transformer;

import android.app.Activity;
import android.view.View;

import com.hannesdorfmann.swipeback.SwipeBack;

/**
 * Told by a {@link SwipeBack} what the swipe does.
 */
public interface SwipeBackTransformer {

    /** The view revealed at the edge has been inflated. */
    void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View swipeBackView);

    /** The finger was lifted after the content was dragged at least half open. */
    void onSwipeBackCompleted(SwipeBack swipeBack, Activity activity);

    /** The finger was lifted (or the gesture cancelled) before that; the content went back. */
    void onSwipeBackReseted(SwipeBack swipeBack, Activity activity);

    /** The content is being dragged; openRatio runs from 0 (closed) to 1 (fully open). */
    void onSwiping(SwipeBack swipeBack, float openRatio, int pixelOffset);
}
