/*
 * Lists answer options drawn along a vertical outline, with a dot marking at most one selected
 * row. The selection is a single position held by the adapter. It is toggled through
 * setSelectedPosition, read through isSelected and getSelectedPosition, and carried across
 * instance-state saves by onSavedInstanceState and restore under one Bundle key.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.ProbeAnswerListItem;

public class QuestionsOutlineAdapter extends ArrayAdapter<ProbeAnswerListItem> {

    private int selectedPosition = UNSELECTED_POSITION;

    private static final String TAG_SELECTED_POSITION  = "TAG_SELECTED_POSITION";
    /**
     * Marks that no answer is selected. It is also the value restore falls back to when the saved
     * state lacks the key.
     */
    public static final int UNSELECTED_POSITION = -1;

    public QuestionsOutlineAdapter(Context context, List<ProbeAnswerListItem> answers) {
        super(context, R.layout.view_answers_list_item, answers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_answers_list_item, parent, false);
            viewHolder.outline = (ImageView) convertView.findViewById(R.id.view_answer_list_item_outline);
            viewHolder.dot = (ImageView) convertView.findViewById(R.id.view_answer_list_item_dot);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.view_answer_list_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProbeAnswerListItem item = getItem(position);
        if (item != null) viewHolder.answer.setText(item.answer);

        int outlineDrawable;
        // The first row gets the top piece, the last row the bottom piece and the rest the middle
        // piece, so the pieces join into one line. With three answers, positions 0, 1 and 2 get
        // top, middle and bottom. With a single answer, position 0 is also the last, but the first
        // test wins and it gets the top piece.
        if (position == 0) {
            outlineDrawable = R.drawable.vertical_outline_top;
        } else if(position == getCount() - 1) {
            outlineDrawable = R.drawable.vertical_outline_bottom;
        } else {
            outlineDrawable = R.drawable.vertical_outline_middle;
        }
        viewHolder.outline.setImageResource(outlineDrawable);

        viewHolder.dot.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public boolean isSelected() {
        return selectedPosition != UNSELECTED_POSITION;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Choosing the position that is already selected clears the selection, so two taps on row 2 go
     * from 2 to -1; any other position replaces the current one. The list is then refreshed so the
     * dot moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
        } else {
            this.selectedPosition = UNSELECTED_POSITION;
        }
        notifyDataSetChanged();
    }

    public void onSavedInstanceState(Bundle outState) {
        outState.putInt(TAG_SELECTED_POSITION, selectedPosition);
    }

    /**
     * A null bundle leaves the current selection unchanged. This method does not refresh the list,
     * so it should run before the rows are drawn or be followed by a refresh.
     */
    public void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) selectedPosition = savedInstanceState.getInt(TAG_SELECTED_POSITION, UNSELECTED_POSITION);
    }

    private class ViewHolder {

        ImageView outline;
        ImageView dot;
        TextView answer;
    }
}
