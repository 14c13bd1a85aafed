/*
 * Lists the answers of a probe question, each row showing the answer text and a selected or
 * unselected marker. The marker is chosen by comparing the row's position with a single clicked
 * position that the caller sets through setClickedPosition. Rows are reused through a holder
 * stored as the view's tag.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.ProbeAnswerListItem;

public class QuestionsAdapter extends ArrayAdapter<ProbeAnswerListItem> {

    /**
     * -1 matches no row, so until a position is set every row shows the unselected marker.
     */
    private int clickedPosition = -1;

    public QuestionsAdapter(Context context, ArrayList<ProbeAnswerListItem> answers) {
        super(context, R.layout.view_question_adapter, answers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_question_adapter, parent, false);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.selectAnswer = (ImageView) convertView.findViewById(R.id.select_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProbeAnswerListItem item = getItem(position);
        if (item != null) viewHolder.answer.setText(item.answer);

        // Both branches set the image, so a recycled row never keeps the marker of the item it
        // showed before.
        if (clickedPosition == position) {
            viewHolder.selectAnswer.setImageResource(R.drawable.button_probe_selected);
        } else {
            viewHolder.selectAnswer.setImageResource(R.drawable.button_probe_unselected);
        }

        viewHolder.answer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return convertView;
    }

    /**
     * Only stores the position and does not refresh the list. The caller must trigger a redraw,
     * such as notifyDataSetChanged, for the markers to change.
     */
    public void setClickedPosition(int clickedPosition) {
        this.clickedPosition = clickedPosition;
    }

    private class ViewHolder {

        TextView answer;
        ImageView selectAnswer;
    }

}
