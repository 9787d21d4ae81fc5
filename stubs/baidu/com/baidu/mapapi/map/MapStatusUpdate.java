// Stand-in for the Baidu map SDK's camera change, written from the app's callers: wraps the new MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
