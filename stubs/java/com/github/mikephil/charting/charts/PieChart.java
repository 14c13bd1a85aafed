// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting), which Maven Central does not
// serve: own code written from its callers in ui/probe/ProbeFragment.
package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A pie chart: one slice a value, each as large as its share of the sum, drawn clockwise from the
 * rotation angle in the data set's colours, with the values written on them, an optional hole
 * with a centre text, a description and a legend below. When touch and rotation are enabled, a
 * drag turns the pie.
 */
public class PieChart extends View {

    private static final float TEXT_SIZE_DP = 12f;
    private static final float LEGEND_FORM_DP = 8f;
    private static final float HIGHLIGHT_SHIFT_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,##0.0");
    private final Set<Entry> highlighted = new HashSet<>();
    private final float density;
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean holeColorTransparent;
    private boolean drawCenterText = true;
    private boolean touchEnabled = true;
    private boolean rotationEnabled = true;
    private String description = "";
    private String noDataText = "No chart data available.";
    private String centerText = "";
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float centerTextSize;
    private int centerTextColor = Color.BLACK;
    private float rotationAngle = 270f;
    private float centerX;
    private float centerY;
    private float lastTouchAngle;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        centerTextSize = TEXT_SIZE_DP * density;
    }

    /** Values are passed to the formatter as their share of the sum, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** A transparent hole shows what is behind the chart; otherwise the hole is white. */
    public void setHoleColorTransparent(boolean enabled) {
        holeColorTransparent = enabled;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    /** Text shown while the chart has no data. */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextSizePixels(float sizePixels) {
        centerTextSize = sizePixels;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** Angle where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted.clear();
        invalidate();
    }

    /** Pulls the slices of these entries out of the pie; null pulls none. */
    public void highlightValues(Entry[] highs) {
        highlighted.clear();
        if (highs != null) {
            highlighted.addAll(Arrays.asList(highs));
        }
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        PieDataSet set = data != null ? data.getDataSet() : null;
        if (set == null || set.getYVals().isEmpty() || set.getYValueSum() <= 0) {
            drawText(canvas, noDataText, (left + right) / 2, (top + bottom) / 2, TEXT_SIZE_DP * density, Color.DKGRAY, Paint.Align.CENTER);
            return;
        }

        int[] legendColors;
        String[] legendLabels;
        if (legend.isCustom()) {
            legendColors = legend.getCustomColors();
            legendLabels = legend.getCustomLabels();
        } else {
            List<String> xVals = data.getXVals();
            legendLabels = xVals.toArray(new String[xVals.size()]);
            legendColors = new int[legendLabels.length];
            for (int i = 0; i < legendColors.length; i++) {
                legendColors[i] = set.getColor(i);
            }
        }
        float legendHeight = legendLabels.length > 0 ? 2 * TEXT_SIZE_DP * density : 0;
        float textBottom = bottom;
        bottom -= Math.max(legendHeight, description.isEmpty() ? 0 : 2 * TEXT_SIZE_DP * density);
        viewPortHandler.setChartDimens(left, top, right, bottom);

        float shift = HIGHLIGHT_SHIFT_DP * density;
        float radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - shift);
        float hole = drawHole ? radius * holeRadius / 100f : 0;
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        float sum = set.getYValueSum();
        List<Entry> entries = set.getYVals();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(radius - hole);
        float ring = (radius + hole) / 2;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float dx = highlighted.contains(entry) ? (float) Math.cos(mid) * shift : 0;
            float dy = highlighted.contains(entry) ? (float) Math.sin(mid) * shift : 0;
            float space = Math.min(set.getSliceSpace(), sweep);
            paint.setColor(set.getColor(i));
            arcRect.set(centerX + dx - ring, centerY + dy - ring, centerX + dx + ring, centerY + dy + ring);
            if (sweep - space >= 360f) {
                canvas.drawCircle(centerX + dx, centerY + dy, ring, paint);
            } else {
                canvas.drawArc(arcRect, angle + space / 2, sweep - space, false, paint);
            }
            angle += sweep;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawHole) {
            if (!holeColorTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, hole, paint);
            }
            float transparentCircle = radius * transparentCircleRadius / 100f;
            if (transparentCircle > hole) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(transparentCircle - hole);
                paint.setColor(0x64FFFFFF);
                canvas.drawCircle(centerX, centerY, (transparentCircle + hole) / 2, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (drawCenterText) {
                drawText(canvas, centerText, centerX, centerY, centerTextSize, centerTextColor, Paint.Align.CENTER);
            }
        }

        ValueFormatter formatter = data.getValueFormatter();
        angle = rotationAngle;
        for (Entry entry : entries) {
            float sweep = entry.getVal() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float value = usePercentValues ? entry.getVal() / sum * 100f : entry.getVal();
            String text = formatter != null
                    ? formatter.getFormattedValue(value, entry, 0, viewPortHandler)
                    : defaultFormat.format(value) + (usePercentValues ? " %" : "");
            float textRadius = drawHole ? ring : radius * 0.7f;
            drawText(canvas, text, centerX + (float) Math.cos(mid) * textRadius, centerY + (float) Math.sin(mid) * textRadius,
                    data.getValueTextSize() * density, data.getValueTextColor(), Paint.Align.CENTER);
            angle += sweep;
        }

        float textY = textBottom - TEXT_SIZE_DP * density;
        drawText(canvas, description, right, textY, TEXT_SIZE_DP * density, Color.BLACK, Paint.Align.RIGHT);
        float formSize = LEGEND_FORM_DP * density;
        float x = left;
        for (int i = 0; i < legendLabels.length; i++) {
            paint.setColor(legendColors[i]);
            canvas.drawRect(x, textY - formSize / 2, x + formSize, textY + formSize / 2, paint);
            x += formSize * 1.5f;
            String label = legendLabels[i] != null ? legendLabels[i] : "";
            drawText(canvas, label, x, textY, TEXT_SIZE_DP * density, Color.BLACK, Paint.Align.LEFT);
            x += paint.measureText(label) + formSize * 2;
        }
    }

    /** Draws text vertically centred on y, if there is any. */
    private void drawText(Canvas canvas, String text, float x, float y, float size, int color, Paint.Align align) {
        if (text == null || text.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only dragging is handled here, and it turns the pie. A tap selects no slice, and a fling
        // stops turning as soon as the finger lifts. MPAndroidChart instead highlights a tapped
        // slice and lets a fling slow down gradually.
        if (!touchEnabled || !rotationEnabled || data == null) {
            return false;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotationAngle += touchAngle - lastTouchAngle;
            invalidate();
        }
        lastTouchAngle = touchAngle;
        return true;
    }
}
