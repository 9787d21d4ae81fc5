// Stand-in for the Baidu map SDK's camera change factory, written from the app's callers.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
