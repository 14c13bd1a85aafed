// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeFragment.
package com.github.mikephil.charting.data;

/**
 * One value of a data set, with the index of its label in the data's x values.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
