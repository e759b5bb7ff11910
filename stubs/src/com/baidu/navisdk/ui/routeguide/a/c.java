// Stand-in for the navigation SDK's route-guide view control (routeguide.a.c); the stand-in has no other guide views, so leaving the pick does nothing more here.
package com.baidu.navisdk.ui.routeguide.a;

public class c {

	private static c instance;

	public static synchronized c a() {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	/** Closes the guide's panels for the pick; none in the stand-in. */
	public void l() {
	}

	/** Restores the guide's controls; none in the stand-in. */
	public void m() {
	}
}
