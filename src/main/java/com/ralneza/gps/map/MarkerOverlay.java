/*
 * Shows a vehicle as a rotated icon plus a text label, both added as child views of the MapView
 * anchored to a GeoPoint rather than painted on the canvas. The views are created lazily on the
 * first draw call, where the MapView is at hand. change stores new values and, once the views
 * exist, re-renders the icon and re-anchors both views. Tapping the icon toggles the label.
 */
package com.ralneza.gps.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapabc.mapapi.core.GeoPoint;
import com.mapabc.mapapi.map.MapView;
import com.mapabc.mapapi.map.Overlay;

/**
 * 地图标注：旋转图标与文字标签
 * 
 */
public class MarkerOverlay extends Overlay {

    private String       text;
    /**
     * Degrees passed to Matrix.postRotate when the icon bitmap is rendered.
     */
    private float        rotate = 0;
    private int          icon;

    /**
     * Microdegree coordinates shared by both child views' layout params and by getGeoPoint for
     * centring.
     */
    private GeoPoint     point;

    private TextView     label;
    private View         labelView;
    private ImageView    img;

    private LayoutInflater inflater;

    public MarkerOverlay(Context context, double longitude, double latitude, String text, int rotate, int icon) {
        this.text = text;
        this.rotate = rotate;
        this.icon = icon;
        // GeoPoint takes microdegrees, latitude first. For example, 31.2304 becomes 31230400, and
        // the int cast truncates toward zero.
        this.point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // After init both fields are non-null, so later draws do not add the views again.
        if (label == null || img == null) {
            init(mapView);
        }
    }

    /**
     * 初始化标签
     */
    private void init(MapView mapView) {
        // Inflated without a parent; addView attaches it to the MapView.
        labelView = inflater.inflate(com.ralneza.gps.R.layout.map_marker, null);
        label = (TextView) labelView.findViewById(com.ralneza.gps.R.id.text);

        img = new ImageView(mapView.getContext());
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (labelView.getVisibility() == View.VISIBLE) {
                    labelView.setVisibility(View.GONE);
                } else {
                    // With null text, a tap never shows the label.
                    if (text != null) {
                        labelView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        setMarker(mapView);
        addView(mapView);
    }

    private void setMarker(MapView mapView) {
        // Null text hides the label but leaves it attached. A later change with text only sets the
        // text, so the label stays hidden until tapped.
        if (text == null) {
            labelView.setVisibility(View.GONE);
        } else {
            label.setText(text);
        }

        // Each call decodes the resource and builds a new rotated bitmap, with filtering enabled
        // for smoother edges.
        Bitmap itemBitmap = BitmapFactory.decodeResource(mapView.getResources(), icon);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap newbm = Bitmap.createBitmap(itemBitmap, 0, 0, itemBitmap.getWidth(), itemBitmap.getHeight(), matrix,
                true);
        img.setImageBitmap(newbm);
    }

    /**
     * 添加到地图
     */
    private void addView(MapView mapView) {
        // The label is anchored by its bottom centre, so it sits above the point, while the icon
        // is centred on it.
        MapView.LayoutParams mapParamsLabel = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mapView.addView(labelView, mapParamsLabel);

        MapView.LayoutParams mapParamsBitmap = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.CENTER);
        mapView.addView(img, mapParamsBitmap);
    }

    /**
     * 更新到地图
     */
    private void updateView(MapView mapView) {
        // Exceptions are logged and not rethrown, so change does not fail because of re-anchoring.
        try {
            MapView.LayoutParams mapParamsLabel = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mapView.updateViewLayout(labelView, mapParamsLabel);

            MapView.LayoutParams mapParamsBitmap = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.CENTER);
            mapView.updateViewLayout(img, mapParamsBitmap);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 更新标签
     */
    public void change(MapView mapView, double longitude, double latitude, String text, int rotate, int icon) {
        this.point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        this.text = text;
        this.rotate = rotate;
        this.icon = icon;
        // Before the first draw labelView is null, so only the fields change and init renders them
        // later.
        if (labelView != null) {
            setMarker(mapView);
            updateView(mapView);
        }
    }

    public GeoPoint getGeoPoint() {
        return point;
    }

    /**
     * Used by MapUtil.removeFromMap before the overlay itself is taken off the map.
     */
    public void removeView(MapView mapView) {
        mapView.removeView(labelView);
        mapView.removeView(img);
    }

}
