/*
 * Draws a page-fold effect over its children. setCurlFactor turns a factor in [-1, 1] into fold
 * points, a clip path for the page content and a polygon for the folded flap, then asks for a
 * redraw, and dispatchDraw applies that geometry. The factor should be set after layout, because
 * it reads getWidth and getHeight. Negative factors fold toward the left edge, and only they draw
 * the flap.
 */
package cn.galvavel.ufo.curlPaheLib;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout subclass that draws a page curl effect over its content.
 */
public class PageCurlFrameLayout extends FrameLayout implements PageCurl {
	@SuppressWarnings("unused")
	private static final String TAG = "PageCurlFrameLayout";

	/**
	 * Where the fold line meets the bottom edge and the top or right edge, and where the two
	 * folded corners land.
	 */
	private PointF mBottomFold = new PointF();
	private PointF mTopFold = new PointF();
	private PointF mBottomFoldTip = new PointF();
	private PointF mTopFoldTip = new PointF();

	/**
	 * The last factor as given, before the left shift, which dispatchDraw reads to choose clipping
	 * and flap drawing.
	 */
	private float mCurl;

	private Path mClipPath;
	private Path mCurlPath;

	private Paint mCurlStrokePaint;
	private Paint mCurlFillPaint;

	public PageCurlFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	public PageCurlFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PageCurlFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageCurlFrameLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Older API levels get a software layer because clipPath is not supported on a
		// hardware-accelerated canvas there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		mCurlStrokePaint = new Paint();
		mCurlStrokePaint.setStyle(Paint.Style.STROKE);
		mCurlStrokePaint.setStrokeWidth(3);
		mCurlStrokePaint.setAntiAlias(true);
		mCurlStrokePaint.setColor(Color.rgb(105, 105, 105));
		mCurlStrokePaint.setShadowLayer(10, -4, -4, Color.rgb(105, 105, 105));
		mCurlStrokePaint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));

		mCurlFillPaint = new Paint();
		mCurlFillPaint.setStyle(Paint.Style.FILL);
		mCurlFillPaint.setColor(Color.WHITE);

		mCurlPath = new Path();
		mClipPath = new Path();
	}

	@Override
	public void setCurlFactor(float curl) {
		mCurl = curl;

		boolean toLeft = false;
		if (mCurl < 0) {
			toLeft = true;
			// A left fold maps -1..0 onto 0..1, so -0.25 places the fold where 0.75 would.
			curl += 1;
		}

		int w = getWidth();
		int h = getHeight();

		// At which point the paper is fixed on to the binding
		mBottomFold.x = w * curl;
		mBottomFold.y = h;

		// Set position for top fold
		if (mBottomFold.x > w / 2) {
			mTopFold.x = w;
			mTopFold.y = h - ((w - mBottomFold.x) * h) / mBottomFold.x;
		} else {
			// Otherwise the line hits the top edge at twice the bottom x, so curl 0.25 with w 400
			// gives 100 at the bottom and 200 at the top.
			mTopFold.x = mBottomFold.x * 2;
			mTopFold.y = 0;
		}

		// Angle of the folded paper (twice the angle of the fold line)
		double angle = Math.atan((h - mTopFold.y) / (mTopFold.x - mBottomFold.x)) * 2;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);

		// Position of paper corners
		mBottomFoldTip.x = (float) (mBottomFold.x + cos * (w - mBottomFold.x));
		mBottomFoldTip.y = (float) (h - sin * (w - mBottomFold.x));

		// When the fold meets the right edge, the top corner does not swing, so its tip is the
		// fold point itself.
		if (mBottomFold.x > w / 2) {
			mTopFoldTip.x = mTopFold.x;
			mTopFoldTip.y = mTopFold.y;
		} else {
			mTopFoldTip.x = (float) (mTopFold.x + cos * (w - mTopFold.x));
			mTopFoldTip.y = (float) -(sin * (w - mTopFold.x));
		}

		// Path for clipping page content
		mClipPath.reset();
		// A right fold keeps the region between the fold line and the right edge. A left fold
		// keeps the region from the left edge to the fold line, and adds the top-right corner when
		// the fold meets the right edge.
		if (!toLeft) {
			mClipPath.moveTo(w, h);
			if (mTopFold.y == 0) {
				mClipPath.lineTo(w, 0);
			}
			mClipPath.lineTo(mTopFold.x, mTopFold.y);
			mClipPath.lineTo(mBottomFold.x, mBottomFold.y);
		} else {
			mClipPath.moveTo(0, 0);
			if (mTopFold.y != 0) {
				mClipPath.lineTo(w, 0);
			}
			mClipPath.lineTo(mTopFold.x, mTopFold.y);
			mClipPath.lineTo(mBottomFold.x, mBottomFold.y);
			mClipPath.lineTo(0, h);
		}
		mClipPath.close();

		// Make the path for drawing curl paper
		mCurlPath.reset();
		mCurlPath.moveTo(mBottomFold.x, mBottomFold.y);
		mCurlPath.lineTo(mBottomFoldTip.x, mBottomFoldTip.y);
		mCurlPath.lineTo(mTopFoldTip.x, mTopFoldTip.y);
		mCurlPath.lineTo(mTopFold.x, mTopFold.y);
		mCurlPath.close();

		// invalidate schedules dispatchDraw, which uses the paths just rebuilt.
		invalidate();
	}

	/**
	 * 1.Clip the page to the specified clip path due to the curling. 2. Draw
	 * the page. 3. Fill and stroke the curled part of the page.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// At 0 and ±1 the content is left unclipped, so a page at rest or fully off screen draws
		// whole.
		if (mCurl != 0 && mCurl != 1 && mCurl != -1) {
			canvas.clipPath(mClipPath);
		}
		super.dispatchDraw(canvas);
		canvas.restore();

		// The flap is drawn only for left folds, filled white first and then outlined with the
		// blurred grey stroke.
		if (mCurl < 0) {
			canvas.drawPath(mCurlPath, mCurlFillPaint);
			canvas.drawPath(mCurlPath, mCurlStrokePaint);
		}
	}
}
