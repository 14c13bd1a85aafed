package pl.welravex.android.tvn24.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pl.welravex.android.tvn24.R;

/**
 * The old probe screen's questions panel; the lookup fails unless the layout holds questions_list.
 * The list sits inside the screen's scroll view, so it is made as tall as all its rows.
 */
public class QuestionWidget extends RelativeLayout {

    public QuestionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param beforeVoting true while the rows are the answers to choose from, false once they show
     *                     the results; both kinds of row are measured the same way
     */
    public void setListViewHeightBasedOnChildren(boolean beforeVoting) {
        ListView listView = (ListView) findViewById(R.id.questions_list);
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // Before the first layout getWidth() is 0, so the screen width is used instead.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row; it is only measured here,
            // never shown.
            View row = adapter.getView(i, null, listView);
            // UNSPECIFIED lets each row report its full height.
            row.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        // n rows have n-1 dividers: 3 rows with 1-pixel dividers add 2.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The padding is added, as the rows fill only the space inside it.
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
