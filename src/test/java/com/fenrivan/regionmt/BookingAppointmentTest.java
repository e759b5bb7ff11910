/*
 * Robolectric tests of the appointment flow against the reset Backend, with the seeded user
 * written straight into Account before each test. The helpers do four things. They open the doctor
 * list for a day relative to today by filling Account's params map. They tap a doctor to reach the
 * form and wait for its slot grid. They press 预约 to get the lock popup. They read the latest
 * dialog's message. Tests check the screens and also the backend's schedule counts, slot counts,
 * locks, appointments and collections.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.personalcenter.DoctorCollectionActivity;
import com.fenrivan.regionmt.register.RegisterAgainActivity;
import com.fenrivan.regionmt.register.RegisterDoctorListActivity;
import com.fenrivan.regionmt.register.RegisterFormActivity;
import com.fenrivan.regionmt.register.RegisterRecordActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import regionmt.backend.Backend;

/** Booking an appointment: doctors on a day, collect, slots, lock, book, records, cancel, quick re-booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingAppointmentTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Account.getInstance().clearAccount();
		// The singleton's listTemp survives between tests, so it is emptied here.
		ExitManageUitl.getInstance().listTemp.clear();
		logIn();
	}


	/** The doctor list as booking home's main button opens it for the day today + offset. */
	private RegisterDoctorListActivity doctorsOn(int offset) {
		Calendar c = Calendar.getInstance();
		// The day is today plus the offset, formatted as yyyy-MM-dd, so the tests do not depend on
		// the calendar date.
		c.add(Calendar.DAY_OF_MONTH, offset);
		// The list reads its hospital, department and date from this shared params map.
		Map<String, String> params = Account.getInstance().getParams();
		params.put("hospital_registerHospitalCode", "330801001");
		params.put("depart_registerDepartCode", "0101");
		params.put("registerDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		RegisterDoctorListActivity list = Robolectric.buildActivity(RegisterDoctorListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterDoctorListActivity.class)).setup().get();
		ListView view = (ListView) list.findViewById(R.id.registerDoctorListView);
		// Waits for the adapter and at least one data row from the backend.
		until(() -> view.getAdapter() != null && rows(view).getCount() > 0);
		return list;
	}

	private static Adapter rows(ListView view) {
		// Header and footer rows wrap the adapter, so it is unwrapped to index data rows from 0.
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	private static View row(Activity activity, int listId, int position) {
		ListView view = (ListView) activity.findViewById(listId);
		// Builds a fresh row view from the adapter rather than reading one that is on screen.
		return rows(view).getView(position, null, view);
	}

	/** Taps a doctor row (positions count the pull-to-refresh header) and waits for its slots. */
	private RegisterFormActivity form(RegisterDoctorListActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.registerDoctorListView);
		// The list position is one more than the data position because the header is row 0.
		view.performItemClick(row(list, R.id.registerDoctorListView, position), position + 1, position);
		RegisterFormActivity form = next(list, RegisterFormActivity.class);
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.register_form_gridview);
		until(() -> grid.getAdapter() != null);
		return form;
	}

	/** Taps 预约 and waits for the lock's popup. */
	private PopupWindow lock(RegisterFormActivity form) {
		form.findViewById(R.id.register_form_btn).performClick();
		// The lock is placed by the backend, so the popup appears only after the reply.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog exists or it has no message view.
		TextView message = d == null ? null : (TextView) d.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** The row on screen that shows the doctor, or null. */
	private static View shownRow(ListView view, String doctor) {
		for (int i = 0; i < view.getChildCount(); i++) {
			TextView name = (TextView) view.getChildAt(i).findViewById(R.id.registerDoctorName);
			if (name != null && doctor.contentEquals(name.getText())) {
				return view.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private int num(String table, String key, String value, String field) throws Exception {
		// Reads an integer field from the first backend row that matches.
		return backend.where(table, key, value).get(0).getInt(field);
	}

	@Test
	public void bookASlotSeeItInRecordsThenCancelGivesItBack() throws Exception {
		// A distinctive real name proves the form shows the account holder.
		Account.getInstance().setRealName("Anna Li");
		RegisterDoctorListActivity list = doctorsOn(1);
		View first = row(list, R.id.registerDoctorListView, 0);
		assertEquals("王建国", text(first, R.id.registerDoctorName));
		// The seeded first doctor on day +1 has 5 numbers left.
		assertEquals("剩余号：5", text(first, R.id.registerAvailableNum));
		RegisterFormActivity form = form(list, 0);
		assertEquals("Anna Li", text(form.getWindow().getDecorView(), R.id.realName));
		assertEquals("09:00-10:00", text(form.getWindow().getDecorView(), R.id.registerTime));
		// Choosing to pay at the hospital completes the booking and opens the records screen.
		lock(form).getContentView().findViewById(R.id.register_by_hospital).performClick();
		until(() -> shadowOf(form).peekNextStartedActivity() != null);
		RegisterRecordActivity records = next(form, RegisterRecordActivity.class);
		ListView recordList = (ListView) records.findViewById(R.id.registerRecordListView);
		until(() -> recordList.getAdapter() != null);
		View booked = row(records, R.id.registerRecordListView, 0);
		assertEquals("王建国", text(booked, R.id.registerDoctorName));
		assertEquals("09:00-10:00", text(booked, R.id.registerTime));
		assertEquals("未就诊", text(booked, R.id.toAdmFlag));
		assertEquals(1, backend.where("bookingAppointments", "name", "Anna Li").size());
		// Booking takes one number from the schedule (5 to 4) and one from slot T0002 (2 to 1).
		assertEquals(4, num("bookingSchedules", "scheduleId", "S0001", "availableNum"));
		assertEquals(1, num("bookingScheduleTimes", "dstId", "T0002", "subavailableNum"));

		booked.findViewById(R.id.navigation).performClick();
		assertEquals(NavigationGpsActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		// The navigation button also stores the hospital name in params for the navigation screen.
		assertEquals("衢州市人民医院", Account.getInstance().getParams().get("orgName"));

		booked.findViewById(R.id.deleteRegister).performClick();
		// Confirms the cancel dialog; the cancel then hides the delete button and returns both
		// counts.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
		until(() -> "取消预约成功".equals(dialogMessage()));
		assertEquals(View.GONE, booked.findViewById(R.id.deleteRegister).getVisibility());
		assertEquals("C", backend.where("bookingAppointments", "appStatus", "C").get(0).getString("appStatus"));
		assertEquals(5, num("bookingSchedules", "scheduleId", "S0001", "availableNum"));
		assertEquals(2, num("bookingScheduleTimes", "dstId", "T0002", "subavailableNum"));
	}

	@Test
	public void resetGivesTheLockedNumberBack() throws Exception {
		RegisterFormActivity form = form(doctorsOn(2), 0);
		// The doctor on day +2 has a single all-day slot.
		assertEquals("08:00-17:00", text(form.getWindow().getDecorView(), R.id.registerTime));
		PopupWindow popup = lock(form);
		// The lock alone takes a number, 3 to 2, before anything is booked.
		assertEquals(2, num("bookingSchedules", "scheduleId", "S0003", "availableNum"));
		popup.getContentView().findViewById(R.id.register_reset).performClick();
		until(() -> "取消预约成功".equals(dialogMessage()));
		assertEquals(3, num("bookingSchedules", "scheduleId", "S0003", "availableNum"));
		// Reset returns the number and deletes the lock row.
		assertEquals(0, backend.table("bookingLocks").length());
	}

	@Test
	public void aFullScheduleCannotBeLocked() throws Exception {
		// The second doctor on day +1 has no numbers, so no lock is made.
		RegisterFormActivity form = form(doctorsOn(1), 1);
		form.findViewById(R.id.register_form_btn).performClick();
		until(() -> dialogMessage() != null);
		assertEquals("没有剩余的号可以预约了", dialogMessage());
		assertEquals(0, backend.table("bookingLocks").length());
	}

	@Test
	public void theChosenSlotIsLockedWhenAFullSlotComesBeforeIt() throws Exception {
		RegisterFormActivity form = form(doctorsOn(1), 0);
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.register_form_gridview);
		// The grid offers two slots even though T0002 comes first with numbers left in test one.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals("10:00-11:30", text(form.getWindow().getDecorView(), R.id.registerTime));
		// Runs pending main-looper work from the selection before pressing 预约.
		shadowOf(Looper.getMainLooper()).idle();
		lock(form);
		assertEquals(2, num("bookingScheduleTimes", "dstId", "T0003", "subavailableNum"));
		// Only the chosen slot T0003 is locked; T0002 keeps its seeded 2.
		assertEquals(2, num("bookingScheduleTimes", "dstId", "T0002", "subavailableNum"));
	}

	@Test
	public void collectedDoctorIsKeptWithItsEvaluationAndLosesItsCollectButton() throws Exception {
		// Quotes and a newline check that the advantage text survives the round trip unchanged.
		backend.where("bookingDoctors", "name", "李秀英").get(0).put("advantage", "擅长\"射频消融\"治疗。\n周三专家门诊。");
		RegisterDoctorListActivity list = doctorsOn(4);
		row(list, R.id.registerDoctorListView, 0).findViewById(R.id.collect).performClick();
		until(() -> "收藏成功".equals(dialogMessage()));
		List<JSONObject> collected = backend.where("collectionDoctors", "idCard", "330802199001011234");
		// The newest collection row for the user is the one just added.
		JSONObject saved = collected.get(collected.size() - 1);
		assertEquals("3308010010101010102", saved.getString("staffId"));
		assertEquals("4.6", saved.getString("doctorEvaluate"));
		assertEquals("擅长\"射频消融\"治疗。\n周三专家门诊。", saved.getString("advantage"));
		RegisterDoctorListActivity again = doctorsOn(4);
		// Reopening the list hides the collect button for a doctor already collected.
		assertEquals(View.GONE, row(again, R.id.registerDoctorListView, 0).findViewById(R.id.collect).getVisibility());
		// The doctor collection lists the doctor after the six seeded ones.
		DoctorCollectionActivity doctors = CollectionsTest.doctors();
		ListView collection = (ListView) doctors.findViewById(R.id.collectionDoctorListView);
		// The sixth seeded collection fills the first page, so a load-more is needed to reach the
		// seventh.
		doctors.onLoadMore();
		until(() -> CollectionsTest.rows(collection).getCount() == 7);
		assertEquals("李秀英", CollectionsTest.name(collection, 6));
	}

	@Test
	public void quickRebookingListsAVisitedDoctorAndBooksAWeekCell() {
		RegisterAgainActivity again = Robolectric.buildActivity(RegisterAgainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterAgainActivity.class)).setup().get();
		ListView view = (ListView) again.findViewById(R.id.registerDoctorListView);
		until(() -> view.getAdapter() != null);
		// Quick re-booking lists four visited doctors, with 李秀英 first.
		assertEquals(4, rows(view).getCount());
		assertEquals("李秀英", text(row(again, R.id.registerDoctorListView, 0), R.id.registerDoctorName));
		view.getChildAt(1).findViewById(R.id.showOrhide).performClick();
		// The expanded row grows and the list scrolls, so the row is found by its doctor.
		View[] shown = new View[1];
		until(() -> (shown[0] = shownRow(view, "李秀英")) != null
				&& shown[0].findViewById(R.id.registerScrollView).getVisibility() == View.VISIBLE);
		TableRow pm = (TableRow) shown[0].findViewById(R.id.pmTableRow);
		TableRow am = (TableRow) shown[0].findViewById(R.id.amTableRow);
		// In the week table, cell 6 of the morning row is full and cell 4 of the afternoon row is
		// bookable.
		assertEquals("已满", ((Button) am.getChildAt(6)).getText().toString());
		assertEquals("预约", ((Button) pm.getChildAt(4)).getText().toString());
		pm.getChildAt(4).performClick();
		RegisterFormActivity form = next(again, RegisterFormActivity.class);
		assertEquals("李秀英", text(form.getWindow().getDecorView(), R.id.doctorName));
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.register_form_gridview);
		until(() -> grid.getAdapter() != null);
		// The form opens for that doctor with the afternoon slot selected and two slots in its
		// grid.
		assertEquals("13:30-15:00", text(form.getWindow().getDecorView(), R.id.registerTime));
		assertEquals(2, grid.getAdapter().getCount());
	}
}
