// Stand-in for Baidu search's ReverseGeoCodeResult: the real search SDK can't be had here. The app
// asks for no reverse geocoding, so none is made.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
