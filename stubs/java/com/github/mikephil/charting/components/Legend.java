// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeFragment.
package com.github.mikephil.charting.components;

/**
 * The colour keys drawn below a chart. By default the chart fills them from its data; custom
 * entries replace those, and empty custom entries leave the legend out.
 */
public class Legend {

    private int[] customColors;
    private String[] customLabels;

    /**
     * MPAndroidChart throws when the two arrays differ in length; this stub stores any pair.
     */
    public void setCustom(int[] colors, String[] labels) {
        customColors = colors;
        customLabels = labels;
    }

    public boolean isCustom() {
        return customColors != null;
    }

    public int[] getCustomColors() {
        return customColors;
    }

    public String[] getCustomLabels() {
        return customLabels;
    }
}
