/*
 * Map overlay that fills a translucent blue circle of a given radius in metres around one
 * geographic point.
 */
package com.ralneza.gps.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.mapabc.mapapi.core.GeoPoint;
import com.mapabc.mapapi.map.MapView;
import com.mapabc.mapapi.map.Overlay;

public class CircleOverlay extends Overlay {

    private GeoPoint gp;
    private double radius;

    public CircleOverlay(double lng, double lat, double radius) {
        // Coordinates are stored as degrees times one million, truncated to int.
        gp = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        Paint paint = new Paint();
        paint.setARGB(20, 0, 0, 255);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Point p = new Point();
        mapView.getProjection().toPixels(gp, p);

        // The radius is converted to pixels using the map's scale at the equator at the current
        // zoom.
        float pixelRadius = mapView.getProjection().metersToEquatorPixels((float) radius);
        canvas.drawCircle(p.x, p.y, pixelRadius, paint);
    }

}
