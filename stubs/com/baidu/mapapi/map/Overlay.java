// Stand-in for Baidu map's Overlay: the real map SDK can't be had here; something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
