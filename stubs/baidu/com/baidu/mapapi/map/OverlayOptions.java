// Stand-in for the Baidu map SDK's overlay description base class, written from the app's callers.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
