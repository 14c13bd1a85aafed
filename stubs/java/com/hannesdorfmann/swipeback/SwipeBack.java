// Stand-in for the SwipeBack library (com.hannesdorfmann.swipeback), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeActivity.
package com.hannesdorfmann.swipeback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hannesdorfmann.swipeback.transformer.SwipeBackTransformer;

/**
 * Wraps an activity's content. A horizontal drag away from the given edge slides the content
 * aside, revealing the swipe back view at that edge, and reports the drag to the transformer.
 * Lifting the finger when the content is at least half open completes the swipe; the content
 * then goes back to its place either way. Each call to attach wraps what is there already, so
 * one activity can have a swipe from each edge.
 */
@SuppressLint("ViewConstructor")
public class SwipeBack extends FrameLayout {

    private static final float COMPLETE_RATIO = 0.5f;

    private final Activity activity;
    private final Position position;
    private final SwipeBackTransformer transformer;
    private final int touchSlop;
    private final FrameLayout content;
    private View swipeBackView;
    private float downX;
    private float downY;
    private boolean dragging;
    private float openRatio;

    private SwipeBack(Activity activity, Position position, SwipeBackTransformer transformer) {
        super(activity);
        this.activity = activity;
        this.position = position;
        this.transformer = transformer;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        content = new FrameLayout(activity);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's current content views into a new SwipeBack that takes their place.
     */
    public static SwipeBack attach(Activity activity, Position position, SwipeBackTransformer transformer) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        SwipeBack swipeBack = new SwipeBack(activity, position, transformer);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            swipeBack.content.addView(child);
        }
        root.addView(swipeBack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return swipeBack;
    }

    /** Colour shown behind the swipe back view while the content is slid aside. */
    public SwipeBack setSwipeBackContainerBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Inflates the view revealed at the edge, below the content. */
    public SwipeBack setSwipeBackView(int layoutResId) {
        if (swipeBackView != null) {
            removeView(swipeBackView);
        }
        swipeBackView = LayoutInflater.from(activity).inflate(layoutResId, this, false);
        LayoutParams params = (LayoutParams) swipeBackView.getLayoutParams();
        params.gravity = (position == Position.LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        swipeBackView.setVisibility(INVISIBLE);
        addView(swipeBackView, 0, params);
        transformer.onSwipeBackViewCreated(this, activity, swipeBackView);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Away from the edge: a swipe from the right moves the finger to the left.
                float dx = position == Position.LEFT ? ev.getX() - downX : downX - ev.getX();
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (swipeBackView != null) {
                        swipeBackView.setVisibility(VISIBLE);
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    drag(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean completed = ev.getActionMasked() == MotionEvent.ACTION_UP && openRatio >= COMPLETE_RATIO;
                    dragging = false;
                    // Here the content jumps back at once, while the library animates it back into
                    // place.
                    content.setTranslationX(0);
                    openRatio = 0;
                    if (swipeBackView != null) {
                        swipeBackView.setVisibility(INVISIBLE);
                    }
                    if (completed) {
                        transformer.onSwipeBackCompleted(this, activity);
                    } else {
                        transformer.onSwipeBackReseted(this, activity);
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }

    /** Slides the content by dx pixels, at most by the width of the swipe back view. */
    private void drag(float dx) {
        int range = swipeBackView != null && swipeBackView.getWidth() > 0 ? swipeBackView.getWidth() : getWidth() / 2;
        range = Math.max(range, 1);
        int offset = (int) Math.max(0, Math.min(dx, range));
        openRatio = (float) offset / range;
        content.setTranslationX(position == Position.LEFT ? offset : -offset);
        transformer.onSwiping(this, openRatio, offset);
    }
}
