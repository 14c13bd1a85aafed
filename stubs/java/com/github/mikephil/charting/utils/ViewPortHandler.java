// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeFragment.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of a chart view that its content is drawn in, in pixels.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public void setChartDimens(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
