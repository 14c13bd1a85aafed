/*
 * Horizontal bar that grows from the left edge to a share of its width. setAnswerData must run
 * first so that counter and totalCounter hold values. onLayout then calls drawBar, which resets x,
 * works out the target length and builds a new background thread, and onLayout starts it. The
 * thread pauses 20 ms at a time and posts a UI step that adds 9 px to x and redraws, until x
 * passes the target. onDraw paints a rectangle as wide as x.
 */
package pl.welravex.android.tvn24.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedBarChart extends View {

    private static final long WAIT_TIME = 20;
    private static final float PROGRESS_LENGTH = 9;
    private static final float ONE_HUNDRED_PERCENT = 100;
    private Paint barPaint = new Paint();
    private float x = 0;
    private float barPercent = 0;
    private int counter;
    private int totalCounter;
    private Thread thread;
    private boolean shouldAdd;

    public AnimatedBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#005fae"));
        shouldAdd = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, x, getHeight(), barPaint);
    }

    public void drawBar(double width) {
        x = 0;
        // With counter 3 and totalCounter 12 this is 25, and shouldAdd raises it to 26. If both
        // counters are 0 the result is NaN, so the barPercent > 0 check below fails and no bar
        // grows.
        barPercent = counter * ONE_HUNDRED_PERCENT / totalCounter;
        if (shouldAdd) {
            barPercent += 1;
        }
        // On a 400 px wide view, 26 percent gives a target of 104 px. x then moves 0, 9, 18 and so
        // on, and the loop stops once x, updated on the UI thread, exceeds 104.
        final double barLength = barPercent / ONE_HUNDRED_PERCENT * width;

        // Interrupting an earlier animation cuts its wait short, so it ends through the catch and
        // stops moving x.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // we have to make additional check if percent of vote for this question is higher then zero
                        if (barPercent > 0) {
                            while (x <= barLength) {
                                // wait needs the monitor of this thread object, which the
                                // synchronized blocks hold. Here it acts as a 20 ms pause that an
                                // interrupt can end.
                                synchronized (this) {
                                    wait(WAIT_TIME);
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // x changes only on the UI thread, where onDraw also
                                            // reads it.
                                            x = x + PROGRESS_LENGTH;
                                            invalidate();
                                        }
                                    });

                                }
                            }
                            // Ends this animation only, not a newer one held by the field.
                            interrupt();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass rebuilds the thread from the current width and starts it, so the bar
        // restarts from zero after each layout.
        drawBar(getWidth());
        thread.start();
    }

    /**
     * Only stores the values; they take effect when drawBar next runs, as onLayout does.
     */
    public void setAnswerData(int counter, int totalCounter, boolean shouldAdd) {
        this.counter = counter;
        this.totalCounter = totalCounter;
        this.shouldAdd = shouldAdd;
    }

}
