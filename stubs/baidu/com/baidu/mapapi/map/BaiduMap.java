// Stand-in for the Baidu map SDK's map controller: keeps the overlays and map status it is given, draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	private final List<OverlayOptions> overlays = new CopyOnWriteArrayList<>();
	private volatile MapStatus mapStatus;

	BaiduMap() {
	}

	public void addOverlay(OverlayOptions options) {
		if (options != null) {
			overlays.add(options);
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			mapStatus = update.status;
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** The overlays added so far, oldest first. */
	public List<OverlayOptions> getOverlays() {
		return new ArrayList<>(overlays);
	}
}
