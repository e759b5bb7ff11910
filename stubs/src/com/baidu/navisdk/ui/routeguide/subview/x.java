// Stand-in for the navigation SDK's map observer of the pick-point view (x): forwards a single tap to u.
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

class x implements BNMapObserver {

	private final u view;

	x(u view) {
		this.view = view;
	}

	@Override
	public void update(int event, Object arg) {
		if (event == EVENT_SINGLE_TAP) {
			u.access$1600(view, (MotionEvent) arg);
		}
	}
}
