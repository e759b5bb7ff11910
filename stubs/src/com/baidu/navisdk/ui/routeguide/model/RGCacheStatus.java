// Stand-in for the navigation SDK's RGCacheStatus: what the map pick is for (1 via point, 2 end point, else a point).
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {

	public static int sPickPointType = 0;
}
