/*
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap). It keeps what
 * the app puts on the map (overlays, the info window, the device position), the map status and
 * the layer settings; its MapView shows them. A tap on a marker calls the OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** Starts over Tian'anmen, Beijing, at city zoom. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
		view.invalidate();
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		view.invalidate();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The position is drawn as a plain dot whatever the configuration (see MyLocationConfiguration). */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
		view.invalidate();
	}

	MyLocationData getLocationData() {
		return locationData;
	}

	MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status, view.mapWidth(), view.mapHeight());
		view.refresh();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Shows the window's view on the map; one window at a time, so it replaces the one shown. */
	public void showInfoWindow(InfoWindow window) {
		this.infoWindow = window;
		view.refresh();
	}

	public void hideInfoWindow() {
		this.infoWindow = null;
		view.refresh();
	}

	InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays)
			overlay.map = null;
		overlays.clear();
		infoWindow = null;
		view.refresh();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.refresh();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlay.map = null;
			view.refresh();
		}
	}

	List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	void zoomBy(float delta) {
		setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(status.zoom + delta).build()));
	}
}
