// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeFragment.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart: their values, their colours (used in turn) and the gap between them.
 */
public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    /**
     * MPAndroidChart starts with one default colour; this stub has none, so slices stay black.
     */
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
    }

    /** Gap between neighbouring slices, in degrees. */
    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** Colour of the slice at this position; black when no colours were given. */
    public int getColor(int index) {
        return colors == null || colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size());
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry entry : yVals) {
            sum += entry.getVal();
        }
        return sum;
    }
}
