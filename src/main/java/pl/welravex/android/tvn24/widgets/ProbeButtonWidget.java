/*
 * Poll box whose question list and title are set from outside. Each setter looks up its child view
 * by id at call time, so it works only after a layout with questions_list and probe_title has been
 * inflated into this widget.
 */
package pl.welravex.android.tvn24.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.QuestionsAdapter;

public class ProbeButtonWidget extends RelativeLayout {
    public ProbeButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(QuestionsAdapter adapter) {
        ListView questionsListView = (ListView) findViewById(R.id.questions_list);
        questionsListView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.probe_title);
        titleTextView.setText(title);
    }
}
