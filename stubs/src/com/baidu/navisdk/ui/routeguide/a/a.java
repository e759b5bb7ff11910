// Stand-in for the navigation SDK's route-guide map state (routeguide.a.a): the scene the map shows.
package com.baidu.navisdk.ui.routeguide.a;

public class a {

	private static a instance;

	private int scene;

	public static synchronized a b() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	/** Sets the scene: 4 while picking a point on the map, 3 after. */
	public void b(int scene) {
		this.scene = scene;
	}

	public int getScene() {
		return scene;
	}
}
