/*
 * Stand-in for the Baidu map SDK's overlay-group helper (com.baidu.mapapi.overlayutil
 * .OverlayManager): a subclass lists its overlays in getOverlayOptions; addToMap puts every one of
 * them on the map, removeFromMap takes them off, zoomToSpan fits the map to them. The subclass
 * also answers marker taps once it is set as the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/** Adds every entry of getOverlayOptions() (after removing what this manager added before). */
	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions option : getOverlayOptions())
			overlays.add(baiduMap.addOverlay(option));
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlays)
			overlay.remove();
		overlays.clear();
	}

	/** True when the overlay was put on the map by this manager and is still there. */
	protected boolean isOnMap(Overlay overlay) {
		return overlays.contains(overlay);
	}

	/** Centres and zooms the map on this manager's overlays; does nothing when there are none. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker)
				builder.include(((Marker) overlay).getPosition());
			else if (overlay instanceof Text)
				builder.include(((Text) overlay).getPosition());
			else if (overlay instanceof Polyline)
				for (LatLng point : ((Polyline) overlay).getPoints())
					builder.include(point);
		}
		LatLngBounds bounds = builder.build();
		if (bounds != null)
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}
}
