// Stand-in for the SwipeBack library (com.hannesdorfmann.swipeback), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeActivity.
package com.hannesdorfmann.swipeback;

/**
 * The edge of the activity's content that a swipe starts from.
 */
public enum Position {
    /**
     * The library also offers TOP and BOTTOM.
     */
    LEFT,
    RIGHT
}
