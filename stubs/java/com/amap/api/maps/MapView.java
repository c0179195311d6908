// Stand-in for the AMap SDK (a map renderer that can't run here): a plain view that draws a placeholder
// ground, each marker at its place (its icon, or a dot) with its info window's text, the scale when the
// scale control is on and a label while traffic is on; a tap on a marker goes to the marker listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private static final String KEY_CAMERA = "stub.map.camera";
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDp);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedState) {
        double[] camera = savedState == null ? null : savedState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            mMap.mCamera = CameraPosition.fromLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = mMap.mCamera;
        outState.putDoubleArray(KEY_CAMERA, new double[] {c.target.latitude, c.target.longitude, c.zoom});
    }

    /**
     * Empty in this stub, whereas in the AMap SDK onResume and onPause resume and pause map
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only drops the markers here, where the AMap SDK releases the map itself.
     */
    public void onDestroy() {
        mMap.clear();
    }

    /** Where the marker shows on screen: its icon standing on its place, or a dot around it. */
    private Rect bounds(Marker marker, Drawable icon, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        int w = icon != null ? icon.getIntrinsicWidth() : (int) (16 * mDp);
        int h = icon != null ? icon.getIntrinsicHeight() : (int) (16 * mDp);
        int top = icon != null ? p.y - h : p.y - h / 2;
        return new Rect(p.x - w / 2, top, p.x - w / 2 + w, top + h);
    }

    private Drawable icon(Marker marker) {
        int res = marker.getOptions().getIcon() == null ? 0 : marker.getOptions().getIcon().getResId();
        return res == 0 ? null : getContext().getDrawable(res);
    }

    /** The markers in drawing order: by z-index, then as added. */
    private List<Marker> byZIndex() {
        List<Marker> markers = new ArrayList<>(mMap.mMarkers);
        markers.sort(Comparator.comparingDouble(m -> m.getOptions().getZIndex()));
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        Projection projection = mMap.getProjection();
        for (Marker marker : byZIndex()) {
            Drawable icon = icon(marker);
            Rect r = bounds(marker, icon, projection);
            if (icon != null) {
                icon.setBounds(r);
                icon.draw(canvas);
            } else {
                mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, mPaint);
            }
            String text = marker.getTitle() != null ? marker.getTitle() : marker.getSnippet();
            if (marker.isInfoWindowShown() && text != null) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(text, r.centerX() - mPaint.measureText(text) / 2, r.top - 4 * mDp, mPaint);
            }
        }
        mPaint.setColor(Color.DKGRAY);
        if (mMap.getUiSettings().mScaleControls) {
            float y = getHeight() - 8 * mDp;
            canvas.drawRect(8 * mDp, y - mDp, 58 * mDp, y, mPaint);
            canvas.drawText(Math.round(mMap.getScalePerPixel() * 50 * mDp) + " m", 8 * mDp, y - 4 * mDp, mPaint);
        }
        if (mMap.mTraffic) {
            canvas.drawText("路况", 8 * mDp, 20 * mDp, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap's release is handled, against marker bounds; unlike the AMap SDK, drags and
        // pinches never pan or zoom the camera.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            Projection projection = mMap.getProjection();
            // the top-most marker under the tap, as drawn
            List<Marker> markers = byZIndex();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (bounds(marker, icon(marker), projection).contains((int) event.getX(), (int) event.getY())) {
                    if (mMap.mMarkerClickListener != null) {
                        mMap.mMarkerClickListener.onMarkerClick(marker);
                    }
                    break;
                }
            }
        }
        return true;
    }
}
