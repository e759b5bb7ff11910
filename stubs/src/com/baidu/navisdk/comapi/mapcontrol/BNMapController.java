// Stand-in for the navigation SDK's BNMapController: hands map taps to its observers and maps screen to geo positions.
package com.baidu.navisdk.comapi.mapcontrol;

import android.view.MotionEvent;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

import java.util.ArrayList;
import java.util.List;

public class BNMapController {

	private static BNMapController instance;

	private final MapController mapController = new MapController();
	private final List<BNMapObserver> observers = new ArrayList<BNMapObserver>();

	public static synchronized BNMapController getInstance() {
		if (instance == null) {
			instance = new BNMapController();
		}
		return instance;
	}

	public MapController getMapController() {
		return mapController;
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return mapController.getGeoPosByScreenPos(x, y);
	}

	public void addObserver(BNMapObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		observers.remove(observer);
	}

	/** The map surface reports a single tap here. */
	public void onSingleTap(MotionEvent event) {
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(observers)) {
			observer.update(BNMapObserver.EVENT_SINGLE_TAP, event);
		}
	}
}
