/*
 * Paints a filled circle and, inside it, a pie slice whose angle follows the drawable's level. The
 * circle has a 20dp radius and shrinks to fit small bounds. A level change redraws it, and
 * setAlpha and setColorFilter apply to both paints together.
 */
package com.brivazo.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.brivazo.R;

/**
 * 图片加载进度：画在中间的扇形，随进度从12点方向顺时针铺满圆。
 * 给Fresco作进度条图片（setProgressBarImage），进度由level传入，0到10000。
 */
public class SectorProgressView extends Drawable {

    private static final int MAX_LEVEL = 10000;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /** Radius of the circle, in pixels. */
    private final float mRadius;
    /** Gap between the circle's edge and the sector, in pixels. */
    private final float mInset;
    /** The alpha each colour has of its own, before setAlpha scales it. */
    private final int mBackgroundAlpha;
    private final int mSectorAlpha;

    public SectorProgressView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 20 * density;
        mInset = 2 * density;
        mBackgroundPaint.setColor(context.getResources().getColor(R.color.sector_progress_bg));
        mSectorPaint.setColor(context.getResources().getColor(R.color.sector_progress));
        // Read after setColor, so these hold each colour resource's own alpha, which setAlpha
        // later scales instead of overwriting.
        mBackgroundAlpha = mBackgroundPaint.getAlpha();
        mSectorAlpha = mSectorPaint.getAlpha();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The smaller of 20dp and half the shorter side; e.g. at density 2 with 60x30 bounds,
        // min(40, 15) gives 15 px.
        float radius = Math.min(mRadius, Math.min(bounds.width(), bounds.height()) / 2f);
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        float sectorRadius = radius - mInset;
        // When the inset uses up the whole radius, only the background circle shows.
        if (sectorRadius <= 0) {
            return;
        }
        mOval.set(cx - sectorRadius, cy - sectorRadius, cx + sectorRadius, cy + sectorRadius);
        // Level 2500 gives 90 degrees; level 0 gives a zero sweep and no visible slice.
        float sweep = 360f * getLevel() / MAX_LEVEL;
        // -90 starts at 12 o'clock, a positive sweep turns clockwise, and useCenter true closes
        // the arc into a wedge.
        canvas.drawArc(mOval, -90, sweep, true, mSectorPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells Drawable that the appearance changed.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales rather than replaces; e.g. a colour alpha of 200 with setAlpha(128) gives
        // 200*128/255 = 100 in integer division.
        mBackgroundPaint.setAlpha(mBackgroundAlpha * alpha / 255);
        mSectorPaint.setAlpha(mSectorAlpha * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
        mSectorPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The paints carry alpha and the area outside the circle is never painted, so the result
        // is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
