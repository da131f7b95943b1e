/*
 * Draws a circular aiming target: a red ring with a blue cross, a green marker placed around the
 * ring by the azimuth error, and a yellow marker moved along the vertical axis by the elevation
 * error. Callers set both errors and then call reDraw, so onDraw repaints with the stored values.
 */
package com.elvetec.sattrack;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AimingView extends View {
    private final float markerRadius;
    private final float strokeWidth;
    private final int nightModeFlags;
    private final Paint paint = new Paint();
    private float azimuthError = 0.0f;
    private float elevationError = 0.0f;
    private static final float maxEl = 15.0f;


    public AimingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int screenWidth = DisplayMetrics.getScreenWidth((Activity) context);
        // Integer arithmetic scales to a 1080-pixel width before the float conversion, so a
        // 720-pixel screen gives 36000/1080 = 33, not 33.3. The cast above needs an Activity
        // context.
        markerRadius = screenWidth * 50 / 1080;
        strokeWidth = screenWidth * 20 / 1080;
        // Read once here, so the colours follow the night mode that was in effect when the view
        // was built.
        nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public void setAzimuthError(float azimuthError) {
        this.azimuthError = azimuthError;
    }

    public void setElevationError(float elevationError) {
        this.elevationError = elevationError;
    }

    public void reDraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int radius = Math.min(width, height) / 2;

        // Taken before the ring shrinks: in a 1000x800 view, radius is 400, tEl is 330 and the
        // ring radius is 370.
        int tEl = radius - 70;
        radius -= 30;

        paint.setStyle(Paint.Style.FILL);
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
            paint.setColor(Color.WHITE);
        }
        else {
            paint.setColor(Color.parseColor("#323232"));
        }

        canvas.drawPaint(paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#da4747"));
        canvas.drawCircle((float) width / 2, (float) height / 2, radius, paint);
        paint.setColor(Color.parseColor("#4747da"));
        canvas.drawLine((float) width / 2, (float) height / 2 - radius + 40, (float) width / 2,
                (float) height / 2 + radius - 40, paint);
        paint.setColor(Color.parseColor("#4747da"));
        canvas.drawLine((float) width / 2 - 80, (float) height / 2, (float) width / 2 + 80,
                (float) height / 2, paint);

        // Subtracting 90 puts zero error at the top of the ring. Canvas y grows downward, so
        // positive errors move the marker clockwise, and 30 gives -60 degrees, up and to the
        // right. Java's % keeps the dividend's sign, so the angle stays within plus or minus 360.
        float angleInDegrees = (azimuthError - 90.0f) % -360;
        double angleInRadians = angleInDegrees * Math.PI / 180;
        float cx = (float) ((width / 2) + (radius * Math.cos(angleInRadians)));
        float cy = (float) ((height / 2) + (radius * Math.sin(angleInRadians)));
        paint.setColor(Color.parseColor("#47da47"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, markerRadius, paint);

        // Clamped to plus or minus maxEl, then scaled so that maxEl reaches tEl pixels, with
        // positive errors moving the marker down. For example, 7.5 with tEl 330 gives 165 pixels.
        float elev = Math.max(Math.min(elevationError, maxEl), -maxEl);
        elev = elev * tEl / maxEl;
        paint.setColor(Color.parseColor("#ffff00"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width/2, (float) height / 2 + elev, markerRadius, paint);
    }
}
