/*
 * Map overlay that draws the arrow image at one geographic point, turned by the given heading in
 * degrees.
 */
package com.ralneza.gps.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.mapabc.mapapi.core.GeoPoint;
import com.mapabc.mapapi.map.MapView;
import com.mapabc.mapapi.map.Overlay;
import com.ralneza.gps.R;

public class ArrowOverlay extends Overlay {
    private GeoPoint gp;
    private float drection;
    private Context ctx;

    public ArrowOverlay(Context ctx, double lng, double lat, float drection) {
        // Degrees are scaled by one million and truncated to int, so a longitude of 116.5 becomes
        // 116500000.
        gp = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        this.drection = drection;
        this.ctx = ctx;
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
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.arrow);
        Matrix matrix = new Matrix();
        // The image is rotated about its own centre, then shifted by half its width and height so
        // that its centre lands on the projected pixel; for a 40 by 40 image at pixel (200, 300),
        // the top-left corner goes to (180, 280).
        matrix.postRotate(drection, bmp.getWidth() / 2, bmp.getHeight() / 2);
        matrix.postTranslate(p.x - bmp.getWidth() / 2, p.y - bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, matrix, new Paint());
    }
}
