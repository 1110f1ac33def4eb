/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a plain
 * map with centre, zoom, spans, overlays and touches, and no tiles. See README.
 */
package com.google.android.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: a centre and a zoom level, whose spans follow from the zoom and the view's
 * size (256 pixels hold the whole world's 360 degrees at zoom 0). Touches go to the overlays first;
 * a drag moves the map, a tap goes to the overlays' onTap. Every change invalidates the view.
 */
public class MapView extends View {
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final int touchSlop;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, String apiKey) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getLatitudeSpan() {
        return (int) (getHeight() * microdegreesPerPixel());
    }

    public int getLongitudeSpan() {
        return (int) (getWidth() * microdegreesPerPixel());
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    double microdegreesPerPixel() {
        return 360e6 / (256.0 * (1 << zoomLevel));
    }

    void moveTo(GeoPoint point) {
        center = point;
        invalidate();
    }

    int zoomTo(int zoom) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        invalidate();
        return zoomLevel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The spans follow the size.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                dragging = true;
                // The map follows the finger: the point under it stays under it.
                int width = getWidth();
                int height = getHeight();
                moveTo(projection.fromPixels((int) (width / 2f - (x - lastX)),
                        (int) (height / 2f - (y - lastY))));
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                GeoPoint point = projection.fromPixels((int) x, (int) y);
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(point, this)) {
                        break;
                    }
                }
            }
            break;
        }
        return true;
    }
}
