// Stand-in for the navigation SDK's map controller: a fixed linear mapping between screen pixels and geo points.
package com.baidu.nplatform.comapi.map;

import android.graphics.Point;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class MapController {

	/** Geo point at the screen's top-left corner, in millionths of a degree. */
	private static final int ORIGIN_LONGITUDE_E6 = 116300000;
	private static final int ORIGIN_LATITUDE_E6 = 40000000;
	/** Millionths of a degree per pixel (about one metre). */
	private static final int E6_PER_PIXEL = 10;

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return new GeoPoint(ORIGIN_LONGITUDE_E6 + x * E6_PER_PIXEL, ORIGIN_LATITUDE_E6 - y * E6_PER_PIXEL);
	}

	public Point getScreenPosByGeoPos(GeoPoint geoPt) {
		return new Point((geoPt.getLongitudeE6() - ORIGIN_LONGITUDE_E6) / E6_PER_PIXEL,
				(ORIGIN_LATITUDE_E6 - geoPt.getLatitudeE6()) / E6_PER_PIXEL);
	}
}
