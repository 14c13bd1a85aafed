// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeFragment.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns a value drawn on a chart into its text.
 */
public interface ValueFormatter {

    /**
     * @param value the entry's value, or its share in percent when the chart uses percent values
     * @param dataSetIndex index of the entry's data set
     * @param viewPortHandler the drawing area of the chart
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
