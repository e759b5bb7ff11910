/*
 * Runs one whole pick-point session inside a Robolectric activity. The test builds u on a
 * FrameLayout, sends map taps through BNMapController.onSingleTap and clicks the confirm and back
 * buttons. It checks the route's via and end points, the popup label and the events RouteGuideFSM
 * records. The static RGCacheStatus.sPickPointType chooses what a tap picks: 1 for a via point, 2
 * for the end point. It is reset to 0 at the end.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.fenrivan.regionmt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map pick-point view in its host, the navigation SDK (here its stand-in): this test is the
 * SDK's part — it creates the view in a view group, shows it, reports map taps and presses its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointTest {

	@Test
	public void aTapPicksAViaPointThenAnEndPointAndBackLeaves() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout map = new FrameLayout(activity);
		activity.setContentView(map);
		u view = new u(activity, map, new b() {
		});
		view.a(true);
		view.d();
		assertEquals("点击地图选择位置", text(map, R.id.pickpoint_title_tv));
		com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();
		// The route comes from a static accessor and outlives the test, so its via points are
		// cleared for the size checks that follow.
		route.getViaPoints().clear();

		// Confirm before any tap hands nothing on.
		map.findViewById(R.id.btn_confirm_pickpoint).performClick();
		// Confirming with no tap must leave the via list empty.
		assertTrue(route.getViaPoints().isEmpty());

		// Type 1 makes the next tap offer a via point.
		RGCacheStatus.sPickPointType = 1;
		tap(100, 50);
		TextView popup = popup(map);
		assertEquals("设为途经点", popup.getText().toString());
		assertEquals(View.VISIBLE, popup.getVisibility());
		map.findViewById(R.id.btn_confirm_pickpoint).performClick();
		assertEquals(1, route.getViaPoints().size());
		// The expected point comes from the controller's own screen-to-map conversion of the same
		// pixel, so no fixed coordinates are needed.
		assertPoint(BNMapController.getInstance().getGeoPosByScreenPos(100, 50), route.getViaPoints().get(0));
		assertEquals(View.GONE, popup.getVisibility());
		assertNull(route.getEndPoint());

		RGCacheStatus.sPickPointType = 2;
		tap(30, 200);
		assertEquals("设为终点", popup.getText().toString());
		map.findViewById(R.id.btn_confirm_pickpoint).performClick();
		assertPoint(BNMapController.getInstance().getGeoPosByScreenPos(30, 200), route.getEndPoint());
		// Confirming an end point must not add to the via list, which stays at 1.
		assertEquals(1, route.getViaPoints().size());

		// The event count is taken before the click, so the entry at that index is the one the
		// back button adds.
		int events = RouteGuideFSM.getInstance().getEvents().size();
		map.findViewById(R.id.btn_pickpoint_back).performClick();
		assertEquals("[返回]按钮点击", RouteGuideFSM.getInstance().getEvents().get(events));
		view.e();
		view.c();
		// After e and c the title layout is gone from the map group.
		assertNull(map.findViewById(R.id.pickpoint_title_layout));
		// The static type is reset so later tests start without a pick mode.
		RGCacheStatus.sPickPointType = 0;
	}

	private static void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP event with equal down and event times at the given pixel, with meta
		// state 0.
		BNMapController.getInstance().onSingleTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(ViewGroup in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The widget's popup: the text view in the layer added after the picker layout. */
	private static TextView popup(ViewGroup map) {
		// Depends on child order: child 0 is the picker layout, child 1 the popup layer, whose
		// first child is the text.
		return (TextView) ((ViewGroup) map.getChildAt(1)).getChildAt(0);
	}

	private static void assertPoint(GeoPoint expected, GeoPoint actual) {
		// Compares the integer E6 coordinates exactly.
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6());
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6());
	}
}
