/*
 * Scrolling ticker of urgent headlines. setArticlesList fills an inner horizontal strip with an
 * "urgent" label and a headline view for each item, repeated ten times. It also starts a
 * background loop that posts a small scrollBy to the UI thread every 20 ms, and shows or hides the
 * widget depending on whether the list has items. onMeasure looks up the child views by id; on a
 * measure where the strip is still empty and a list is set, it runs the same fill and start once.
 * Tapping a headline with a nonzero article id opens ArticleActivity for that id, and the loop
 * ends when the widget leaves the window.
 */
package pl.welravex.android.tvn24.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;

public class LiveNewsBarWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Each list is laid out this many times in a row so the strip is long enough to scroll. The
     * scroll step treats one tenth of the strip width as one pass through the list.
     */
    private final static int NEWS_MULTIPLICATION = 10;
    private final static String TAG = LiveNewsBarWidget.class.getSimpleName();
    private Thread thread;
    private LinearLayout container;
    private HorizontalScrollView scrollContainer;
    /**
     * Null until setArticlesList runs; onMeasure fills the strip only once this is set.
     */
    private List<UrgentStripItem> articlesList;
    private Context context;
    /**
     * Pixels scrolled since the last jump back to the start, updated only by the scroll step on
     * the UI thread.
     */
    private int movedPixels;
    /**
     * Set after onMeasure's first fill and start. Once it is true, animateContainer neither stops
     * nor starts a loop, so any loop already running keeps going.
     */
    private boolean wasRun = false;

    public LiveNewsBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        movedPixels = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child views are looked up on every measure pass, so the widget's layout must contain
        // views with these ids.
        container = (LinearLayout) findViewById(R.id.container);
        scrollContainer = (HorizontalScrollView) findViewById(R.id.scrollContainer);
        // Consuming every touch on the scroll view stops its own touch handling, so the user
        // cannot drag the strip.
        scrollContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Covers a list given before the child views existed. In that case populateNewsContainer
        // found no container, so the first measure with an empty strip does the fill and start,
        // and only once.
        if (container.getChildCount() == 0 && articlesList != null) {
            if(!wasRun) {
                populateNewsContainer();
                animateContainer();
                this.setVisibility(View.VISIBLE);
                wasRun = true;
            }

        }
    }

    private void populateNewsContainer() {
        if (container != null) {
            // Clears earlier views first so a new list does not stack on top of the old one, and
            // starts the strip and its moved count again from the first item.
            container.removeAllViews();
            container.clearDisappearingChildren();
            container.scrollTo(0, 0);
            movedPixels = 0;
            // With 3 headlines the strip gets 30 label-and-headline pairs: the three items in
            // order, repeated ten times.
            for (int fakeloop = 0; fakeloop < NEWS_MULTIPLICATION; fakeloop++) {
                for (int viewNO = 0; viewNO < articlesList.size(); viewNO++) {
                    LinearLayout smallContainer = new LinearLayout(context);
                    smallContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                    smallContainer.addView(setupWarningTextView());
                    // getDetails is used without a null check, so every item must carry details.
                    smallContainer.addView(setupNewsContentTextView(articlesList.get(viewNO).getDetails().getArticleId(), articlesList.get(viewNO).getDetails().getTitle()));
                    container.addView(smallContainer);
                }
            }
        }

    }

    private TextView setupWarningTextView() {
        TextView newsWarningMessage = new TextView(context);
        newsWarningMessage.setText(context.getString(R.string.urgent));
        newsWarningMessage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        newsWarningMessage.setGravity(Gravity.CENTER);
        newsWarningMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        newsWarningMessage.setTypeface(Typeface.DEFAULT_BOLD);
        newsWarningMessage.setTextColor(context.getResources().getColor(R.color.important_font_color));
        newsWarningMessage.setBackgroundColor(Color.BLACK);
        newsWarningMessage.setPadding(10, 0, 10, 0);
        return newsWarningMessage;
    }

    private TextView setupNewsContentTextView(int id, String title) {
        TextView newsContent = new TextView(context);
        newsContent.setText(title);
        newsContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        newsContent.setGravity(Gravity.CENTER);
        newsContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        newsContent.setTypeface(Typeface.DEFAULT_BOLD);
        newsContent.setTextColor(Color.BLACK);
        newsContent.setBackgroundColor(context.getResources().getColor(R.color.important_font_color));
        // The article id is stored as the view's tag, and onClick reads it back.
        newsContent.setTag(id);
        newsContent.setPadding(10, 0, 10, 0);
        newsContent.setOnClickListener(this);
        return newsContent;
    }

    /**
     * Acts only while wasRun is false. It stops any earlier loop so that one scroll loop runs at a
     * time, and it resets the strip to its start.
     */
    private void animateContainer() {
        if(!wasRun) {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }

            if (container != null) {
                container.scrollTo(0, 0);
            }

            thread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            synchronized (this) {
                                // A 20 ms pause sets the pace of one step. An interrupt during the
                                // pause ends the loop through the catch below.
                                sleep(20);
                                ((Activity) getContext()).runOnUiThread(new Runnable() {

                                    public void run() {
                                        try {
                                            // An 8000 px strip gives onePart 800 and a step of 1
                                            // px. For a strip narrower than 4000 px, onePart / 800
                                            // is below 0.5 and rounds to a step of 0.
                                            final float onePart = container.getWidth() / NEWS_MULTIPLICATION;
                                            int incrementBy = Math.round(onePart / 800);

                                            if (container != null) {
                                                container.scrollBy(incrementBy, 0);
                                                movedPixels = movedPixels + incrementBy;
                                            }

                                            //sometimes we scroll more then onePart pixels and condition below wouldn't be met so additional one condition is added
                                            if (movedPixels + incrementBy > onePart && (movedPixels - incrementBy) < onePart) {
                                                container.scrollTo(0, 0);
                                                movedPixels = 0;

                                            }

                                        } catch (NullPointerException e) {
                                            // A missing container during a step is logged, and the
                                            // loop carries on.
                                            Log.e(TAG, String.valueOf(e));
                                        }
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticker ends with the screen that shows it.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // A tag of 0 opens nothing. The cast expects an Integer tag, as setupNewsContentTextView
        // sets on each headline.
        if (((Integer) v.getTag()) != 0) {
            Intent i = new Intent(App.getContext(), ArticleActivity.class);
            i.putExtra("id", ((Integer) v.getTag()).intValue());
            i.putExtra("navigatingFromHome", true);
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
        }
    }

    /**
     * A null or empty list hides the widget without clearing the strip or stopping the loop. A
     * non-empty list refills the strip once the container is known and, until the first onMeasure
     * fill, restarts the scroll loop.
     */
    public void setArticlesList(List<UrgentStripItem> articlesList) {
        this.articlesList = articlesList;
        if (this.articlesList != null && this.articlesList.size() > 0) {
            populateNewsContainer();
            animateContainer();
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
