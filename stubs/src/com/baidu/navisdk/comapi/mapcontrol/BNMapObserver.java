// Stand-in for the navigation SDK's BNMapObserver: told of map events by BNMapController.
package com.baidu.navisdk.comapi.mapcontrol;

public interface BNMapObserver {

	/** A single tap on the map; the argument is the MotionEvent. */
	int EVENT_SINGLE_TAP = 1;

	void update(int event, Object arg);
}
