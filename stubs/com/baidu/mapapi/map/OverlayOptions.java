// Stand-in for Baidu map's OverlayOptions: the real map SDK can't be had here; describes an overlay
// that BaiduMap.addOverlay makes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
