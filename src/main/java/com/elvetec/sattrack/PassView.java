/*
 * Draws a polar sky plot of one pass in a square whose side is min(width, height). The plot has a
 * circle for the horizon and a cross with N, S, W and E labels. Once setDetails has supplied
 * points, it also shows the track in green, with AOS at the first point and LOS at the last.
 * Colours follow the night-mode flags read in the two-argument constructor. onSizeChanged sets the
 * geometry that toRect uses to map azimuth and elevation to pixels.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

class PassView extends View {
    private float viewWidth;
    private Paint paint;
    private float radius;
    private float circleWidth;
    private double[] az;
    private double[] el;
    private Path cross;
    private Path path;
    private final float STROKE_WIDTH = 10.0f;
    private final float padding = 30.0f;
    private int nightModeFlags;

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the flags. With the one-argument constructor they stay 0,
        // which is not UI_MODE_NIGHT_NO, so the else-branch colours are used.
        nightModeFlags = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        init();
    }

    public PassView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cross = new Path();
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 400 x 600 view gives viewWidth 400, circleWidth 340 and radius 165, so the
        // plot fills the top-left 400 x 400 square.
        viewWidth = Math.min(w, h);
        circleWidth = viewWidth - 2 * padding;
        radius = circleWidth / 2 - 5;
    }

    /**
     * The distance from the centre falls linearly with elevation: 0 degrees lies on the horizon
     * circle and 90 at the centre. Azimuth runs clockwise from north at the top. Example with
     * viewWidth 400 and radius 165: az 0, el 0 gives (200, 35); az 90, el 45 gives theta 0 and r
     * 82.5, so the point is (282.5, 200), right of centre toward E.
     */
    private float[] toRect(double az, double el) {  //azimuth elevation
        double r = radius * (1 - el / 90);
        double theta = Math.PI / 2 - (Math.PI * az / 180);
        double x = viewWidth / 2 + r * Math.cos(theta);
        double y = viewWidth / 2 - r * Math.sin(theta);
        return new float[]{(float) x, (float) y};
    }

    /**
     * Does nothing before the first setDetails; otherwise starts a new empty track path so the
     * next onDraw does not draw the old track.
     */
    void clearDetails() {
        if (az == null) {
            return;
        }
        path.reset();
        path = new Path();
    }

    /**
     * Copies azimuth and elevation into parallel arrays of equal length; onDraw reads az[0], so at
     * least one point is needed.
     */
    void setDetails(List<PassDetails> details) {
        az = new double[details.size()];
        el = new double[details.size()];
        int i = 0;
        for (PassDetails detail : details) {
            az[i] = detail.getAzimuth();
            el[i] = detail.getElevation();
            i++;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Style brush.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.CYAN);
        }

        canvas.drawCircle(viewWidth / 2, viewWidth / 2, radius, paint);

        paint.setStrokeWidth(5.0f);
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.WHITE);
        }
        cross.moveTo(viewWidth / 2, padding);
        cross.lineTo(viewWidth / 2, viewWidth - padding);

        cross.moveTo(padding, viewWidth / 2);
        cross.lineTo(viewWidth - padding, viewWidth / 2);

        canvas.drawPath(cross, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30.0f);
        paint.setFakeBoldText(true);
        canvas.drawText("N", 0, 1, viewWidth / 2 - 9, 30, paint);
        canvas.drawText("S", 0, 1, viewWidth / 2 - 9, viewWidth, paint);
        canvas.drawText("W", 0, 1, 0, viewWidth / 2.0f + 10.0f + 1.0f, paint);
        canvas.drawText("E", 0, 1, viewWidth - 27, viewWidth / 2.0f + 10.0f + 1.0f, paint);

        // Before any points are set, only the circle, cross and compass letters are drawn.
        if (az == null || el == null) {
            return;
        }

        float[] loc = toRect(az[0], el[0]);

        path.moveTo(loc[0], loc[1]);
        for (int i = 1; i < az.length; i++) {
            loc = toRect(az[i], el[i]);
            path.lineTo(loc[0], loc[1]);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);

        paint.setColor(Color.GREEN);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30.0f);
        paint.setFakeBoldText(true);
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.WHITE);
        }
        loc = adjust(toRect(az[0], el[0]));
        canvas.drawText("AOS", 0, 3, loc[0], loc[1], paint);

        loc = adjust(toRect(az[az.length - 1], el[el.length - 1]));
        canvas.drawText("LOS", 0, 3, loc[0], loc[1], paint);
    }

    /**
     * Keeps a label's start inside the square: x is capped at circleWidth - 70 and y is raised to
     * at least 70, so text near the right or top edge is pulled inward. With circleWidth 340, a
     * point at (300, 35) becomes (270, 70).
     */
    private float[] adjust(float loc[]) {
        return new float[]{
                Math.min(loc[0], circleWidth - 70),
                Math.max(loc[1], 70)
        };
    }
}
