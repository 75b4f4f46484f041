// Stand-in for AMap's MapView: a plain view that draws its AMap's markers on a flat background.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapsInitializer.initialize(context);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.restoreCamera(savedInstanceState);
    }

    /**
     * Empty here because nothing renders in the background. In the real MapView these lifecycle
     * calls resume and pause map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            map.saveCamera(outState);
        }
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLaidOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas, getWidth(), getHeight());
    }

    /**
     * Only taps are told apart. Drags and pinches never move the camera here, while the real
     * MapView pans and zooms with gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean tap = false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            tap = Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop;
        }
        map.onTouch(event, tap);
        return true;
    }
}
