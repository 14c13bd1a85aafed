/*
 * Binds poll answers to rows that each show the answer text, an animated bar chart and a
 * whole-number percentage. The constructor sums every answer's counter once, and getView scales
 * each row against that total. If the rounded-down shares add up to less than 100, the constructor
 * also picks one row, and shouldAdd passes that row's flag to the chart.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.ProbeAnswerListItem;
import pl.welravex.android.tvn24.widgets.AnimatedBarChart;

public class AnswersAdapter extends ArrayAdapter<ProbeAnswerListItem> {

   private static final int HUNDRED = 100;
   /**
    * Sum of all parsed counters; a counter that is not a number makes Integer.parseInt throw in
    * the constructor.
    */
   private int totalCounter;
   /**
    * Stays null when the floored shares already reach 100, so shouldAdd is false for every row.
    */
   private Integer indexToAdjust;

   public AnswersAdapter(Context context, List<ProbeAnswerListItem> answers) {
      super(context, R.layout.view_answer_adapter, answers);
      int percentageCounter = 0;
      for (ProbeAnswerListItem answer : answers) {
         totalCounter += Integer.parseInt(answer.counter);
      }
      for(ProbeAnswerListItem answer: answers){
         // Integer division floors each share, for example counters 1, 1 and 1 give a total of 3
         // and shares of 33 each, which sum to 99.
         percentageCounter += (totalCounter > 0 ? Integer.parseInt(answer.counter) * HUNDRED / totalCounter : 0);
      }
      // Rounded-down percentages don't add up to 100, so the largest answer gets the remainder
      if(percentageCounter < HUNDRED){
         indexToAdjust = 0;
         // The strict comparison keeps the earliest index on ties, so in the 1, 1, 1 example row 0
         // is picked; an empty list leaves the index at 0.
         for(int i = 0; i < answers.size(); ++i){
            if(Integer.valueOf(answers.get(i).counter) > Integer.valueOf(answers.get(indexToAdjust).counter)){
               indexToAdjust = i;
            }
         }
      }
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;

      if (convertView == null) {
         viewHolder = new ViewHolder();
         convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_answer_adapter, parent, false);
         viewHolder.animatedBarChart = (AnimatedBarChart)convertView.findViewById(R.id.animated_bar_chart);
         viewHolder.answer = (TextView)convertView.findViewById(R.id.answer);
         viewHolder.percentageCounter = (TextView)convertView.findViewById(R.id.percentage_counter);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder)convertView.getTag();
      }
      ProbeAnswerListItem item = getItem(position);
      viewHolder.animatedBarChart.setAnswerData(Integer.parseInt(item.counter), totalCounter, shouldAdd(position));
      viewHolder.answer.setText(getItem(position).answer);
      viewHolder.percentageCounter.setText(getPercentage(item.counter));

      return convertView;
   }

   private String getPercentage(String counter) {
      // Float division then an int cast truncates, so 1 of 3 shows as "33%"; a zero total shows
      // "0%" instead of dividing by zero.
      return String.valueOf((int) ((totalCounter > 0 ? Float.valueOf(counter) / totalCounter : 0) * HUNDRED)) + "%";
   }

   private boolean shouldAdd(int position){
      return indexToAdjust != null && indexToAdjust == position;
   }

   private class ViewHolder {
      TextView answer;
      AnimatedBarChart animatedBarChart;
      TextView percentageCounter;
   }
}
