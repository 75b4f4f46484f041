/*
 * A zoomable image view that draws its drawable through a matrix it builds itself. baseMatrix fits
 * the drawable to the content area, and suppMatrix carries pinch, double-tap, drag and fling
 * changes; their product is applied after every change. Touch events feed a ScaleGestureDetector
 * and a GestureDetector, whose callbacks route into onScale, onDrag and onFling. Each change
 * passes through checkBounds, which clamps or centres the picture and records which side edge it
 * touches, and onDrag reads that record to decide whether the parent may take the gesture. A fling
 * runs as a per-frame runnable driven by an OverScroller.
 */
package cn.galvavel.ufo.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

/**
 * 可缩放的ImageView: the picture is fitted to the view, then pinch or double tap zooms it
 * (1x to 3x), drag moves it within its edges and a fling keeps it moving. While the picture is
 * not zoomed, or is dragged past a side edge, horizontal swipes are left to the parent (the
 * preview pager).
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    /**
     * Zoom is measured on suppMatrix alone, so 1 is the fitted size. Double tap toggles between
     * MIN_SCALE and MID_SCALE, and pinching stops at MAX_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * Which side edges the picture touches. checkBounds sets this and onDrag reads it; EDGE_BOTH
     * also covers a picture narrower than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * Fits the drawable into the view; suppMatrix holds the user's zoom and pan on top of it.
     */
    private Matrix baseMatrix;
    private Matrix suppMatrix;
    private Matrix drawMatrix;
    private RectF displayRect;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OverScroller scroller;
    private FlingRunnable flingRunnable;
    /**
     * Until checkBounds first runs, an unzoomed picture lets the parent take horizontal swipes.
     */
    private int horizontalEdge = EDGE_BOTH;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        displayRect = new RectF();
        scroller = new OverScroller(context);
        // This calls the superclass directly because the override below ignores every scale type.
        // MATRIX makes the view draw with setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A non-finite factor is dropped. Returning false makes the detector keep
                // accumulating the span change rather than count this event.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                PhotoView.this.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is in progress, finger movement would also scroll, so only
                // single-finger drags pan.
                if (!scaleDetector.isInProgress()) {
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!scaleDetector.isInProgress()) {
                    PhotoView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x, a double tap zooms to 2x around the tap point; otherwise it returns to
                // 1x. For example, at 1.4x the factor is 2 / 1.4 (about 1.43), and at 3x it is
                // 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
        // This fits a drawable set during the super constructor, whose own call returned before
        // the matrices existed.
        updateBaseMatrix();
    }

    /**
     * The view always draws through its own matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture is refitted and loses the previous zoom and pan, because updateBaseMatrix
        // resets suppMatrix.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to show, the default handling applies and no detector runs.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep the gesture until a drag shows it belongs to the parent.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops a running fling, so the finger takes over from where the picture
            // is.
            cancelFling();
        }
        // The scale detector runs first, so isInProgress is current when the gesture callbacks
        // check it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A pinch that ended under 1x springs back to 1x around the view centre, and checkBounds
        // then centres the picture.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            onScale(MIN_SCALE / getScale(), getWidth() / 2f, getHeight() / 2f);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // dx and dy are finger movement, so the picture follows the finger. checkBounds then
        // removes any part that would open a gap at an edge.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = getParent();
        if (parent != null && !scaleDetector.isInProgress()) {
            // The parent may intercept when the picture fits the width, when it sits at its left
            // edge and the finger moves right by at least a pixel, or when it sits at its right
            // edge and the finger moves left. For example, at EDGE_LEFT a dx of 5 hands the swipe
            // over, while -5 keeps panning.
            boolean toParent = horizontalEdge == EDGE_BOTH
                    || (horizontalEdge == EDGE_LEFT && dx >= 1f)
                    || (horizontalEdge == EDGE_RIGHT && dx <= -1f);
            parent.requestDisallowInterceptTouchEvent(!toParent);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        // Fling positions are scroll offsets, measuring how far the picture starts before the view
        // origin; for example, rect.left -200 gives fromX 200.
        int fromX = Math.round(-rect.left);
        int fromY = Math.round(-rect.top);
        int minX;
        int maxX;
        int minY;
        int maxY;
        // Only an axis where the picture overhangs can move, from 0 to the overhang; for example,
        // width 1500 in a 1000 view gives 0 to 500. Any other axis is pinned at its current
        // offset.
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = fromX;
        }
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = fromY;
        }
        // A picture that fits on both axes has nothing to fling.
        if (minX == maxX && minY == maxY) {
            return;
        }
        cancelFling();
        // Velocities are negated because the offset grows as the picture moves against the finger.
        // The trailing zeros mean no overscroll.
        scroller.fling(fromX, fromY, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY, 0, 0);
        flingRunnable = new FlingRunnable(fromX, fromY);
        postOnAnimation(flingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Pinching may go a little under 1x while fingers are down; it springs back on release.
        float target = Math.max(MIN_SCALE * 0.75f, Math.min(MAX_SCALE, scale * scaleFactor));
        // For example, at 2.8x a factor of 1.2 would reach 3.36. That is clamped to 3, so the
        // applied factor is 3 / 2.8, about 1.07.
        float factor = target / scale;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFling();
        super.onDetachedFromWindow();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // This is the length of the first matrix column, which gives the zoom regardless of
        // rotation; base fitting is excluded.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller != null) {
            // Forcing the scroller finished makes any runnable still queued stop on its next run.
            scroller.forceFinished(true);
        }
    }

    private int getImageViewWidth() {
        // Content size without padding, which is the area the picture is fitted and clamped to.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Fit-center of the drawable; the user's zoom is dropped.
     */
    private void updateBaseMatrix() {
        // Called from the super constructor too, before the fields exist.
        if (baseMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a zero intrinsic size or an unlaid-out view, baseMatrix stays identity
        // until a later call.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getImageViewWidth() > 0 && getImageViewHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getImageViewWidth(), getImageViewHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        // Base comes first, then supp, so zoom and pan act in view coordinates on the fitted
        // picture.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // The same shared RectF is returned each time and is overwritten by the next call.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private void checkAndDisplayMatrix() {
        checkBounds();
        setImageMatrix(getDrawMatrix());
    }

    /**
     * A picture smaller than the view is centred; a larger one may not leave a gap at an edge.
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float height = rect.height();
        float width = rect.width();
        int viewHeight = getImageViewHeight();
        int viewWidth = getImageViewWidth();
        float deltaX = 0;
        float deltaY = 0;
        if (height <= viewHeight) {
            // A picture shorter than the view is centred; for example, height 600 with top 100 in
            // a 1000 view moves by 200 - 100 = 100. A taller picture has any gap at the top or
            // bottom closed.
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            horizontalEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            horizontalEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            horizontalEdge = EDGE_RIGHT;
        } else {
            horizontalEdge = EDGE_NONE;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Advances a fling one frame at a time, applying only the change in scroller offset since the
     * previous frame.
     */
    private class FlingRunnable implements Runnable {
        private int currentX;
        private int currentY;

        FlingRunnable(int startX, int startY) {
            currentX = startX;
            currentY = startY;
        }

        @Override
        public void run() {
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // An offset increase of 10 moves the picture left by 10, and checkBounds keeps it
            // inside its edges.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplayMatrix();
            currentX = newX;
            currentY = newY;
            // The runnable reposts for the next animation frame until the scroller reports it is
            // finished.
            postOnAnimation(this);
        }
    }
}
