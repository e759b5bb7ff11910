/*
 * Robolectric tests drive the booking screens from the home tile through hospital, department and
 * doctor choices, checking lists, date cells and the intents each tap starts. Each test reaches a
 * screen by clicking a view and passing the activity to next, then polls with until while layout
 * runs the main looper, so loads and adapter rows can land. Booking choices live in the Account
 * singleton's params and appointment map, which setUp empties and tests read back after taps.
 * Login gating is checked by tapping the same view twice: first it shows a log-in dialog, then
 * after logIn it starts the next screen.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.home;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.RegisterDepartActivity;
import com.fenrivan.regionmt.register.RegisterDoctorActivity;
import com.fenrivan.regionmt.register.RegisterDoctorListActivity;
import com.fenrivan.regionmt.register.RegisterFormActivity;
import com.fenrivan.regionmt.register.RegisterFragmentActivity;
import com.fenrivan.regionmt.register.RegisterHospitalActivity;
import com.fenrivan.regionmt.register.RegisterMainActivity;
import com.fenrivan.regionmt.register.RegisterMainInfoActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import regionmt.backend.Backend;

/** Booking, choosing where to book: booking home, hospital → department → doctor week, smart search, notice. */
@RunWith(RobolectricTestRunner.class)
public class BookingChoiceTest {

	/**
	 * Backend from AppTestSupport whose tables a test edits in place to change what the screens
	 * load next.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Account is a singleton that outlives each test, so its login, params and appointment map
		// are emptied first; otherwise a login or chosen hospital from an earlier test would
		// change which dialog or screen a tap leads to.
		Account.getInstance().clearAccount();
		Account.getInstance().getParams().clear();
		Account.getInstance().getAppointMentMap().clear();
	}

	@After
	public void tearDown() {
		// Logs out again so the login made by logIn does not carry into the next test's Account
		// state.
		Account.getInstance().clearAccount();
	}

	/** Home (from the launcher) and its 预约挂号 tile. */
	private RegisterMainActivity bookingHome() {
		MainMenuActivity home = home();
		home.findViewById(R.id.main_appointment_register_style).performClick();
		return next(home, RegisterMainActivity.class);
	}

	@Test
	public void homeShowsTheHospitalsDepartmentsAndBookableDays() {
		RegisterMainActivity main = bookingHome();
		// heartWeekIsMarked both waits for the first loaded week and returns the date grid that
		// the later clicks use.
		GridView dates = heartWeekIsMarked(main);
		assertEquals("衢州市人民医院", text(main, R.id.register_orgName));
		assertEquals(3, ((GridView) main.findViewById(R.id.hospitalGridView)).getCount());
		assertEquals(4, ((GridView) main.findViewById(R.id.departGridView)).getCount());
		// The date label starts on tomorrow: day(1) formats today plus one as yyyy-MM-dd.
		assertEquals(day(1), text(main, R.id.register_date));

		// A bookable day asks a logged-out user to log in.
		main.findViewById(R.id.register_main_btn).performClick();
		assertTrue(StartTest.textOf(ShadowDialog.getLatestDialog()).contains("请先登陆"));

		// The full day (6) shows no booking: the no-schedule dialog.
		dates.performItemClick(dates.getChildAt(5), 5, 5);
		// Lets the click's redraw run before the registerDate param and the button are checked.
		layout();
		assertEquals(day(6), Account.getInstance().getParams().get("registerDate"));
		main.findViewById(R.id.register_main_btn).performClick();
		// substring(5) drops the year and its dash, e.g. 2024-06-12 becomes 06-12, the form the
		// dialog shows.
		assertTrue(StartTest.textOf(ShadowDialog.getLatestDialog()).contains(day(6).substring(5) + "没有排班"));
		// No activity was queued, so the no-schedule dialog replaced navigation instead of coming
		// with it.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The notice.
		main.findViewById(R.id.register_main_info).performClick();
		next(main, RegisterMainInfoActivity.class);

		// A logged-in user's bookable day opens that day's doctors.
		logIn();
		// Day 1 (child 0) is bookable, so with a user logged in the same button now starts the
		// doctor list.
		dates.performItemClick(dates.getChildAt(0), 0, 0);
		layout();
		main.findViewById(R.id.register_main_btn).performClick();
		assertEquals(RegisterDoctorListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeTakesTheHospitalsFromTheCacheItFilled() throws Exception {
		RegisterMainActivity first = bookingHome();
		// The first visit fills the hospital cache; waiting for the department name ensures the
		// loads finished before the backend is changed.
		until(() -> text(first, R.id.register_departName).equals("心内科"));
		// The backend's list changes after the cache was filled: home shows the cached one.
		backend.table("hospitals").remove(0);
		// The cache can answer before the screen's first frame: the placeholder departments
		// are then first drawn after the cached hospitals, and must not ask for dates.
		MainMenuActivity home = home();
		home.findViewById(R.id.main_appointment_register_style).performClick();
		// Only create() runs here, so the activity exists but has not drawn; until then waits for
		// the cached hospitals to reach the adapter before start, resume and visible bring up the
		// first frame.
		ActivityController<RegisterMainActivity> start = Robolectric.buildActivity(RegisterMainActivity.class,
				shadowOf(home).getNextStartedActivity()).create();
		RegisterMainActivity main = start.get();
		GridView hospitals = (GridView) main.findViewById(R.id.hospitalGridView);
		// Row 0 is still 衢州市人民医院 although the backend's first hospital row was just removed, which
		// shows the cache answered.
		until(() -> "衢州市人民医院".equals(((Map<?, ?>) hospitals.getAdapter().getItem(0)).get("orgName")));
		start.start().resume().visible();
		heartWeekIsMarked(main);
		assertEquals("衢州市人民医院", text(main, R.id.register_orgName));
		// Three rows, the count from before the removal.
		assertEquals(3, hospitals.getCount());
	}

	/** Waits for 心内科's days and checks them: 1, 2, 4, 5 have numbers; 3 is stopped, 6 full, 7 none. */
	private static GridView heartWeekIsMarked(RegisterMainActivity main) {
		GridView dates = (GridView) main.findViewById(R.id.dateGridView);
		// cellBackground gives 0 for a cell not yet laid out, so the condition stays false instead
		// of throwing until all 7 cells exist and the first is marked bookable.
		until(() -> drawn(dates, 7) && text(main, R.id.register_departName).equals("心内科")
				&& cellBackground(dates, 0) == R.drawable.register_date_access);
		// One flag per day, index i for day i+1: 1 means the register_date_access background, 0
		// register_date_not_access; e.g. index 2 is day 3, the stopped day.
		int[] bookable = {1, 1, 0, 1, 1, 0, 0};
		for (int i = 0; i < 7; i++) {
			assertEquals("day " + (i + 1), bookable[i] == 1 ? R.drawable.register_date_access
					: R.drawable.register_date_not_access, cellBackground(dates, i));
		}
		return dates;
	}

	@Test
	public void hospitalThenDepartmentThenTheDoctorsWeek() throws Exception {
		RegisterMainActivity main = bookingHome();
		main.findViewById(R.id.register_hospital_btn).performClick();
		RegisterHospitalActivity hospitals = next(main, RegisterHospitalActivity.class);
		ListView hospitalList = (ListView) hospitals.findViewById(R.id.registerHospitalListView);
		until(() -> drawn(hospitalList, 3));
		View first = hospitalList.getChildAt(0);
		assertEquals("衢州市人民医院", ((TextView) first.findViewById(R.id.registerHospitalName)).getText().toString());
		// The row's expand toggle writes 1 into its visibleState text.
		first.findViewById(R.id.showOrhide).performClick();
		assertEquals("1", ((TextView) first.findViewById(R.id.visibleState)).getText().toString());
		// The navigation button opens the GPS screen titled with that row's hospital.
		first.findViewById(R.id.navigation).performClick();
		assertEquals("衢州市人民医院", text(next(hospitals, NavigationGpsActivity.class), R.id.title));

		// Tapping row 0 itself, not its buttons, moves on to that hospital's departments.
		hospitalList.performItemClick(first, 0, 0);
		RegisterDepartActivity departs = next(hospitals, RegisterDepartActivity.class);
		assertEquals("衢州市人民医院", text(departs, R.id.registerHospitalName));
		ListView departList = (ListView) departs.findViewById(R.id.registerDepartListView);
		until(() -> drawn(departList, 4));
		departList.performItemClick(departList.getChildAt(0), 0, 0);
		RegisterDoctorActivity doctors = next(departs, RegisterDoctorActivity.class);
		ListView doctorList = (ListView) doctors.findViewById(R.id.registerDoctorListView);
		until(() -> drawn(doctorList, 2));
		assertEquals("王建国", ((TextView) doctorList.getChildAt(0).findViewById(R.id.registerDoctorName)).getText().toString());
		assertEquals("李秀英", ((TextView) doctorList.getChildAt(1).findViewById(R.id.registerDoctorName)).getText().toString());

		doctorList.getChildAt(0).findViewById(R.id.showOrhide).performClick();
		// The schedule table is shown only after the toggle, so its cells are read once it is
		// visible.
		until(() -> doctorList.getChildAt(0).findViewById(R.id.registerScrollView).getVisibility() == View.VISIBLE);
		View row = doctorList.getChildAt(0);
		// Column 1 of the date row is tomorrow as MM-dd; cell indexes start at 1 because week
		// skips column 0 of every row.
		assertEquals(new SimpleDateFormat("MM-dd").format(offset(1)), cell(row, R.id.dateTableRow, 1).getText().toString());
		assertEquals("预约 预约 停诊 无 无 无 无", week(row, R.id.amTableRow));
		assertEquals("已满 预约 无 无 预约 无 无", week(row, R.id.pmTableRow));

		// A bookable cell is gated by login, then opens the form with that schedule.
		cell(row, R.id.amTableRow, 1).performClick();
		assertTrue(StartTest.textOf(ShadowDialog.getLatestDialog()).contains("请先登陆"));
		assertNull(shadowOf(doctors).getNextStartedActivity());
		logIn();
		// Column 1 of the am row reads 预约, so after logIn the same tap starts the form and stores
		// that schedule's id and doctor in the appointment map.
		cell(row, R.id.amTableRow, 1).performClick();
		Intent form = shadowOf(doctors).getNextStartedActivity();
		assertEquals(RegisterFormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("S0001", Account.getInstance().getAppointMentMap().get("scheduleId"));
		assertEquals("王建国", Account.getInstance().getAppointMentMap().get("name"));
		// Column 1 of the pm row reads 已满, so this tap starts nothing.
		cell(row, R.id.pmTableRow, 1).performClick();
		assertNull(shadowOf(doctors).getNextStartedActivity());
	}

	@Test
	public void eachSearchTabFindsByItsText() {
		// Position 1 searches hospitals: only the hospital tab gets an adapter, and the department
		// tab's list stays without one.
		RegisterFragmentActivity found = search(1, "中医");
		ListView list = (ListView) page(found, 0).findViewById(R.id.registerHospitalListView);
		until(() -> drawn(list, 1));
		assertEquals("衢州市中医医院", ((TextView) list.getChildAt(0).findViewById(R.id.registerHospitalName)).getText().toString());
		assertNull(((ListView) page(found, 1).findViewById(R.id.registerDepartListView)).getAdapter());

		found = search(2, "儿科");
		ListView departs = (ListView) page(found, 1).findViewById(R.id.registerDepartListView);
		until(() -> drawn(departs, 2));
		assertNull(((ListView) page(found, 0).findViewById(R.id.registerHospitalListView)).getAdapter());
		// Row 1 is the second department found; tapping it records its hospital and department
		// codes in the shared params before the doctor screen opens.
		departs.performItemClick(departs.getChildAt(1), 1, 1);
		next(found, RegisterDoctorActivity.class);
		assertEquals("330801002", Account.getInstance().getParams().get("hospital_registerHospitalCode"));
		assertEquals("0203", Account.getInstance().getParams().get("depart_registerDepartCode"));

		// Position 3 searches doctors, filling tab 2.
		found = search(3, "刘");
		ListView doctors = (ListView) page(found, 2).findViewById(R.id.registerDoctorListView);
		until(() -> drawn(doctors, 1));
		assertEquals("刘芳", ((TextView) doctors.getChildAt(0).findViewById(R.id.registerDoctorName)).getText().toString());
		assertNull(((ListView) page(found, 1).findViewById(R.id.registerDepartListView)).getAdapter());
	}

	/** Booking home's search: spinner position (全部/医院/科室/医生) and text. */
	private RegisterFragmentActivity search(int type, String text) {
		// setup() takes the activity through create, start, resume and visible.
		RegisterMainActivity main = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		// The home's own hospital request has read the shared params before a search is typed.
		GridView hospitals = (GridView) main.findViewById(R.id.hospitalGridView);
		until(() -> hospitals.getCount() == 3);
		((Spinner) main.findViewById(R.id.register_spinner)).setSelection(type);
		((TextView) main.findViewById(R.id.registerSearchText)).setText(text);
		main.findViewById(R.id.registerSearchBtn).performClick();
		return next(main, RegisterFragmentActivity.class);
	}

	/** A tab's list, from the fragment the pager made for it. */
	private static View page(RegisterFragmentActivity activity, int index) {
		// FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>,
		// so this tag finds the fragment for that tab, whose view holds the tab's list.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
	}


	/**
	 * Child index of the given TableRow inside a doctor row, cast to Button; week reads indexes 1
	 * to 7 only.
	 */
	private static Button cell(View row, int tableRow, int index) {
		return (Button) ((TableRow) row.findViewById(tableRow)).getChildAt(index);
	}

	/**
	 * Joins the texts of cells 1 to 7 with single spaces, one per day, e.g. 预约 预约 停诊 无 无 无 无 for
	 * the morning row.
	 */
	private static String week(View row, int tableRow) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= 7; i++) {
			s.append(i > 1 ? " " : "").append(cell(row, tableRow, i).getText());
		}
		return s.toString();
	}

	/** Lets the views lay out (adapters fill their rows while drawing). */
	private static void layout() {
		// Advances the paused main looper by 50 ms of virtual time, running the posts and layout
		// passes queued until then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static boolean drawn(AdapterView<?> view, int rows) {
		layout();
		// True only when the adapter is set, holds the expected rows and the list has laid out
		// that many child views, so getChildAt on any of them is non-null.
		return view.getAdapter() != null && view.getCount() == rows && view.getChildCount() == rows;
	}

	private static int cellBackground(GridView dates, int i) {
		View cell = dates.getChildAt(i);
		// Resource id the registerDate background was inflated from, or 0 while child i is not yet
		// laid out.
		return cell == null ? 0 : shadowOf(cell.findViewById(R.id.registerDate).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static java.util.Date offset(int days) {
		// Now plus the given number of days in the default time zone; offset(1) is tomorrow.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	private static String day(int days) {
		// e.g. 6 days from 2024-06-12 gives 2024-06-18, the form stored under registerDate.
		return new SimpleDateFormat("yyyy-MM-dd").format(offset(days));
	}
}
