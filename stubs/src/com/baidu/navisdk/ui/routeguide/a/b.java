// Stand-in for the navigation SDK's route-guide route control (routeguide.a.b): keeps the via points and end point handed to the route.
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class b {

	private static b instance;

	private final List<GeoPoint> viaPoints = new ArrayList<GeoPoint>();
	private GeoPoint endPoint;

	public static synchronized b a() {
		if (instance == null) {
			instance = new b();
		}
		return instance;
	}

	/** Adds a via point to the route. */
	public void a(GeoPoint geoPt) {
		viaPoints.add(geoPt);
	}

	/** Sets the route's end point. */
	public void b(GeoPoint geoPt) {
		endPoint = geoPt;
	}

	public List<GeoPoint> getViaPoints() {
		return viaPoints;
	}

	public GeoPoint getEndPoint() {
		return endPoint;
	}
}
