/*
 * ImageButton that clips its drawing to a rounded rectangle before the normal image drawing runs.
 * The radii come from the setters. An x radius of 0 turns clipping off, and -1 in either radius
 * means half the view's size in that direction. imgUrl is only stored and returned.
 */
package com.renrelin.frame.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renrelin.frame.utils.LogUtil;

public class RoundImageButton extends ImageButton {

	private Context mContext    = null;
	private String  imgUrl		= null;
	private float   xRadius;
	private float   yRadius;
	
	public RoundImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RoundImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RoundImageButton(Context context) {
		super(context);
		mContext = context;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public float getxRadius() {
		return xRadius;
	}

	public void setxRadius(float xRadius) {
		this.xRadius = xRadius;
	}

	public float getyRadius() {
		return yRadius;
	}

	public void setyRadius(float yRadius) {
		this.yRadius = yRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
		  // Only xRadius gates clipping, so a nonzero yRadius with xRadius 0 still draws
		  // unclipped.
		  if(xRadius!=0)
		  {
			  Path clipPath      = new Path();
		     
			  int width  = this.getWidth();
		      int height = this.getHeight();
		      float xRadiusFalg=xRadius;
		      float yRadiusFalg=yRadius;
		      //判断是否传值
		      	if(xRadius==-1)
		      		xRadiusFalg=width/2;
		      	if(yRadius==-1)
		      		yRadiusFalg=height/2;
		      clipPath.addRoundRect(new RectF(0, 0, width, height), xRadiusFalg, yRadiusFalg, Path.Direction.CW);
		      canvas.clipPath(clipPath);
		      // Applies anti-aliasing and bitmap filtering to the drawing that follows.
		      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		  }
		} catch (Exception e) {
			LogUtil.e("RoundImageButton", e.getMessage());
		}
		// Runs after the clip so the image is drawn inside it, and also runs when the clipping
		// code threw.
		super.onDraw(canvas);
	}
}
