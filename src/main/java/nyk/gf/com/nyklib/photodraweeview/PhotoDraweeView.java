/*
 * Fresco draws the image with FIT_CENTER, and onDraw applies mMatrix to the whole canvas on top of
 * that. Touch events feed a ScaleGestureDetector and a GestureDetector, and each change to mMatrix
 * is followed by checkMatrixAndInvalidate. That method clamps or re-centres using getDisplayRect,
 * which relies on the image size passed to update. Parent touch interception is switched so an
 * enclosing pager can swipe at 1x while pans stay inside the view when zoomed.
 */
package nyk.gf.com.nyklib.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放、拖动的 Fresco 图片：双指缩放（1 到 3 倍），双击在 1 倍和 2 倍之间切换，
 * 放大后单指拖动（图片边缘不离开视图，拖到左右边缘时交还给外层如 ViewPager），
 * 单击图片时回调 OnPhotoTapListener。
 * 图片载入后调用 update(宽, 高) 告知图片尺寸，缩放随之复位。
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /** 在按 FIT_CENTER 显示的图片上再做的缩放和平移 */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so that reading the matrix allocates nothing per touch
     * event.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * getDisplayRect returns this same object each time, so a caller must finish using one result
     * before calling it again.
     */
    private final RectF mDisplayRect = new RectF();

    /**
     * -1 until update is called; until then getDisplayRect treats the whole view as the image.
     */
    private int mImageInfoWidth = -1;
    private int mImageInfoHeight = -1;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The factor is clamped so the scale stays within 1 to 3: at scale 2.5, a gesture
                // factor of 1.5 becomes 3 / 2.5 = 1.2.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                }
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkMatrixAndInvalidate();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what makes GestureDetector go on to report the
                // scroll, tap and double-tap events of this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, and during a pinch the scale detector owns the
                // motion.
                if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                checkMatrixAndInvalidate();
                // 已拖到左右边缘时，让外层接着处理横向滑动
                RectF rect = getDisplayRect();
                // distanceX < 0 means the finger moves right; if the left edge is already at the
                // view's left, the parent may take over the swipe. The right edge works the same
                // way in the other direction.
                if ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth())) {
                    requestParentDisallowIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2x it jumps to 2x, otherwise back to 1x. From 1x the factor is 2, and from
                // 2.5x it is 0.4. The change is made about the tap point and then clamped.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / scale;
                mMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkMatrixAndInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener == null) {
                    return false;
                }
                RectF rect = getDisplayRect();
                // Taps outside the letterboxed image, or before the view has a size, are not
                // reported. A tap at the image's centre reports 0.5, 0.5.
                if (rect.width() <= 0 || rect.height() <= 0 || !rect.contains(e.getX(), e.getY())) {
                    return false;
                }
                mPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                        (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * 图片尺寸（像素），缩放复位
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        mImageInfoWidth = imageInfoWidth;
        mImageInfoHeight = imageInfoHeight;
        // Reset gives the identity matrix, so a new image starts unzoomed and centred.
        mMatrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount keep mMatrix from affecting anything drawn after this view.
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // 放大时由自己处理拖动，否则外层可以滑动
            requestParentDisallowIntercept(getScale() > MIN_SCALE);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means a pinch, so the parent must not intercept the rest of the
            // gesture.
            requestParentDisallowIntercept(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float getScale() {
        mMatrix.getValues(mMatrixValues);
        // Only MSCALE_X is read; scaling here always uses equal x and y factors, so it stands for
        // both axes.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 图片当前在视图中的位置：按 FIT_CENTER 摆放再经 mMatrix 变换；还不知道图片尺寸时按整个视图算
     */
    private RectF getDisplayRect() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (mImageInfoWidth > 0 && mImageInfoHeight > 0) {
            // The FIT_CENTER size: a 1000×500 image in a 500×500 view gets fit 0.5 and becomes
            // 500×250, placed from top 125 to bottom 375, before mMatrix maps it.
            float fit = Math.min(viewWidth / mImageInfoWidth, viewHeight / mImageInfoHeight);
            float width = mImageInfoWidth * fit;
            float height = mImageInfoHeight * fit;
            mDisplayRect.set((viewWidth - width) / 2, (viewHeight - height) / 2,
                    (viewWidth + width) / 2, (viewHeight + height) / 2);
        } else {
            mDisplayRect.set(0, 0, viewWidth, viewHeight);
        }
        mMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 让图片不离开视图：比视图小的方向居中，比视图大的方向边缘不留空
     */
    private void checkMatrixAndInvalidate() {
        RectF rect = getDisplayRect();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float deltaX = 0;
        float deltaY = 0;

        // On an axis where the image is no larger than the view, it is centred. Otherwise a gap at
        // either edge is closed; for example, a left edge at 20 gets deltaX = -20.
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        mMatrix.postTranslate(deltaX, deltaY);
        invalidate();
    }
}
