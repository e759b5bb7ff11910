/*
 * Walks hospital navigation from the home tile through the map, hospital, floor list and floor
 * detail screens to the queue, then checks the health news tabs against the backend's news table.
 * Each step taps a view with tap, which idles the main looper, and takes the started screen with
 * next. The navigation title depends on an orgName entry in the shared Account params, which the
 * test sets on a directly built screen and then expects home's tile not to show. notices rebuilds
 * the expected order from the backend, so the news assertions do not hard-code seed values.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.home;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.healthNews.HealthNewsActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.navigation.NavigationFloorActivity;
import com.fenrivan.regionmt.navigation.NavigationFloorDetailActivity;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.navigation.NavigationHospitalActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.queuing.QueueActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import regionmt.backend.Backend;

/** Hospital navigation from the home tile to the queue, and the health news lists. */
@RunWith(RobolectricTestRunner.class)
public class NavigationNewsTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Account.getInstance().clearAccount();
	}


	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void navigationFromTheHomeTileThroughTheFloorsToTheQueue() {
		MainMenuActivity home = home();
		tap(home, R.id.main_medical_navigation_style);
		NavigationGpsActivity gps = next(home, NavigationGpsActivity.class);
		assertEquals("就医导航", title(gps));
		// isShown is true only if the map view and every parent up to the window are visible.
		assertTrue(gps.findViewById(R.id.bmapView).isShown());
		tap(gps, R.id.floor_view);
		NavigationHospitalActivity hospital = next(gps, NavigationHospitalActivity.class);
		tap(hospital, R.id.hospital_view);
		NavigationFloorActivity floors = next(hospital, NavigationFloorActivity.class);
		ListView list = (ListView) floors.findViewById(R.id.floorListView);
		// Eleven floors; position 2 is labelled "3层", so labels count from one while positions
		// count from zero.
		assertEquals(11, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("3层", ((TextView) row.findViewById(R.id.floor_name)).getText().toString());
		// The row view built above is passed as the clicked view, with 2 as both position and id.
		list.performItemClick(row, 2, 2);
		NavigationFloorDetailActivity detail = next(floors, NavigationFloorDetailActivity.class);
		tap(detail, R.id.beginQueue);
		assertEquals(QueueActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// A hospital screen's navigation link names its hospital in the title.
		Account.getInstance().getParams().put("orgName", "衢州市中医医院");
		assertEquals("衢州市中医医院", title(Robolectric.buildActivity(NavigationGpsActivity.class).setup().get()));
		// The name is the link's only: home's tile shows the plain title again.
		tap(home, R.id.main_medical_navigation_style);
		assertEquals("就医导航", title(next(home, NavigationGpsActivity.class)));
	}

	@Test
	public void newsTabsListTheBackendsNoticesAndATappedOneShowsItsContent() throws Exception {
		MainMenuActivity home = home();
		tap(home, R.id.main_health_news_style);
		HealthNewsActivity news = next(home, HealthNewsActivity.class);
		ListView first = (ListView) news.findViewById(R.id.allclassification_news_list);
		// Three notices and the "all loaded" row.
		until(() -> first.getAdapter().getCount() == 4);
		// notices sorts newest first, so its element 0 should match list row 0.
		JSONObject newest = notices("allclassification").getJSONObject(0);
		View row = first.getAdapter().getView(0, null, first);
		assertEquals(newest.getString("date"), text(row, R.id.news_item_date));
		assertEquals(newest.getString("title"), text(row, R.id.news_item_title));
		String subview = newest.getString("subview");
		// Subtitles are cut to 30 characters plus "...". This needs the seed's subview to be at
		// least 30 characters long, or substring throws.
		assertEquals(subview.substring(0, 30) + "...", text(row, R.id.news_item_sub_title));

		tap(news, R.id.news_recentonline_btn);
		// The recent-online button moves the pager to page 1, the second tab.
		assertEquals(1, ((ViewPager) news.findViewById(R.id.health_newspager)).getCurrentItem());
		ListView recent = (ListView) news.findViewById(R.id.recentonline_news_list);
		until(() -> recent.getAdapter().getCount() == 4);
		JSONObject second = notices("recentonline").getJSONObject(1);
		assertEquals(second.getString("title"), text(recent.getAdapter().getView(1, null, recent), R.id.news_item_title));
		// A tapped notice opens a dialog, not a screen. Its title must be the notice title, and
		// its message need only contain the content, so extra text around it passes.
		recent.performItemClick(null, 1, 1);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals(second.getString("title"), text(shown.getWindow().getDecorView(), R.id.dialog_title));
		assertTrue(text(shown.getWindow().getDecorView(), R.id.dialog_message).contains(second.getString("content")));
	}

	/** The seed's notices of one list, newest first. */
	private JSONArray notices(String type) throws Exception {
		JSONArray all = backend.table("news");
		java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (type.equals(all.getJSONObject(i).getString("type"))) {
				rows.add(all.getJSONObject(i));
			}
		}
		// Dates are compared as strings in descending order, which matches time order only for
		// fixed-width dates. A missing date becomes "" and sorts last.
		rows.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
		return new JSONArray(rows);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}
}
