package com.renrelin.frame.components;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ProgressBar;

/**
 * Progress bar that can grow in any of four directions by rotating the canvas before the standard
 * horizontal bar draws itself.
 */
public class CustomProgressBar extends ProgressBar {
	/**
	 * Indicate that the progress bar grow from the left to the right.
	 */
	public static final int LEFT_TO_RIGHT = 3;

	/**
	 * Indicate that the progress bar grow from the right to the left.
	 */
	public static final int RIGHT_TO_LEFT = 2;

	/**
	 * Indicate that the progress bar grow from the bottom to the top.
	 */
	public static final int BOTTOM_TO_TOP = 0;

	/**
	 * Indicate that the progress bar grow from the top to the bottom.
	 */
	public static final int TOP_TO_BOTTOM = 1;

	private int m_direction = LEFT_TO_RIGHT;

	/**
	 * direction should be one of the four constants; any other value falls into the RIGHT_TO_LEFT
	 * branch in onDraw.
	 */
	public CustomProgressBar(Context context, int direction) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);

		m_direction = direction;
	}

	@Override
	protected void onDraw(Canvas c) {

		if (m_direction != LEFT_TO_RIGHT) {
			if (m_direction == BOTTOM_TO_TOP) {
				// Each rotation is paired with a translate that moves the rotated drawing back
				// inside the view bounds.
				c.rotate(-90);
				c.translate(-getHeight(), 0);
			} else if (m_direction == TOP_TO_BOTTOM) {
				c.rotate(90);
				c.translate(0, -getWidth());
			} else { // RIGHT_TO_LEFT
				c.rotate(180);
				c.translate(-getWidth(), -getHeight());
			}
		}

		// The rotate/translate must happen before this call so the stock drawing picks them up.
		super.onDraw(c);
	}


}
