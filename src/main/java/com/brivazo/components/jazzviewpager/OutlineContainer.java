/*
 * A FrameLayout that draws a white stroke rectangle around its own bounds. The rectangle is drawn
 * after the children, so the outline sits on top of the page content.
 */
package com.brivazo.components.jazzviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * JazzyViewPager的页容器：包住一页的视图（第一个子视图），并在四周画一圈描边。
 */
public class OutlineContainer extends FrameLayout {

	private Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OutlineContainer(Context context) {
		super(context);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		// The stroke width is 2 dp converted to pixels; for example, density 3 gives 6 px.
		mOutlinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		mOutlinePaint.setColor(0xffffffff);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Insetting by half the stroke width keeps the whole stroke inside the view, so half of it
		// is not clipped at the edges.
		float half = mOutlinePaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
	}
}
