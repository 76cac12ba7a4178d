/*
 * Map overlay that places an inflated marker view, with a rotated icon and an optional text label,
 * at one geographic point. The view is created and added to the map on the first draw, later draw
 * calls add nothing, and change moves or restyles it in place. Tapping the icon shows or hides the
 * label and the close button.
 */
package com.ralneza.gps.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapabc.mapapi.core.GeoPoint;
import com.mapabc.mapapi.map.MapView;
import com.mapabc.mapapi.map.Overlay;
import com.ralneza.gps.R;

public class CopyOfMarkerOverlay extends Overlay {
    private GeoPoint point;
    private View markerView;
    private TextView label;//显示文字
    private ImageView img;
    private ImageView closeBT;

    private float rotate = 0;
    private int icon;
    private String text;

    private LayoutInflater inflater;

    public CopyOfMarkerOverlay(Context context, double lng, double lat, String text, int rotate, int icon) {
        this.text = text;
        this.rotate = rotate;
        this.icon = icon;
        point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // Only the first draw builds and adds the view; once markerView is set, the view is
        // already on the map.
        if (markerView == null)
            init(mapView);
    }

    private void init(MapView mapView) {
        markerView = inflater.inflate(R.layout.map_marker, null);
        label = (TextView) markerView.findViewById(R.id.text);
        img = (ImageView) markerView.findViewById(R.id.icon);
        closeBT = (ImageView) markerView.findViewById(R.id.closeBtn);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (label.getVisibility() == View.VISIBLE) {
                    label.setVisibility(View.GONE);
                    closeBT.setVisibility(View.GONE);
                } else if (text != null) {
                    label.setVisibility(View.VISIBLE);
                    closeBT.setVisibility(View.VISIBLE);
                }
            }
        });
        mapView.addView(markerView, setMarker());
    }

    private MapView.LayoutParams setMarker() {
        // With no text, the label and close button start hidden; setText is skipped, so any
        // earlier label text stays in the view.
        if (text == null) {
            label.setVisibility(View.GONE);
            closeBT.setVisibility(View.GONE);
        } else {
            label.setText(text);
        }
        Bitmap img = BitmapFactory.decodeResource(markerView.getResources(), icon);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // The icon is rotated by the given degrees into a new bitmap each time this runs.
        Bitmap rotated = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        this.img.setImageBitmap(rotated);

        // Bottom plus horizontal-centre gravity places the view's bottom edge, centred, at the
        // point.
        return new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
                point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Before the first draw only the fields change, and init applies the new values later; after
     * that, the view is restyled and moved at once.
     */
    public void change(MapView mapView, double lng, double lat, String text, int rotate, int icon) {
        this.point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        this.text = text;
        this.rotate = rotate;
        this.icon = icon;
        if (markerView != null) {
            MapView.LayoutParams lp = setMarker();
            mapView.updateViewLayout(markerView, lp);
        }
    }

    public View getMarkerView() {
        return markerView;
    }

    public GeoPoint getGeoPoint() {
        return point;
    }
}
