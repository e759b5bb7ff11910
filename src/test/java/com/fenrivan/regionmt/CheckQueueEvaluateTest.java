/*
 * Robolectric tests reach the report, queue and evaluation screens from home tiles with a user
 * already logged in, then compare the loaded rows and detail fields with the backend's data. Some
 * tests first edit backend tables, clearing lab reports, moving an appointment's day or adding
 * evaluations, to steer a screen into its empty-result branch. Row views are built with getView
 * when only their texts matter and taken from laid-out children when a click needs them. Waits go
 * through until, and dialogWith finds a shown dialog by its message.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.check.CheckActivity;
import com.fenrivan.regionmt.check.CheckCheckActivity;
import com.fenrivan.regionmt.check.CheckInspectionActivity;
import com.fenrivan.regionmt.check.MyFragmentPagerAdapter;
import com.fenrivan.regionmt.evaluate.EvaluateActivity;
import com.fenrivan.regionmt.evaluate.EvaluateDetailActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.queuing.QueueActivity;
import com.fenrivan.regionmt.queuing.QueuePacsActivity;
import com.fenrivan.regionmt.queuing.QueueTypeChooseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import regionmt.backend.Backend;

/** Check reports, the two queues and the doctor evaluation, from home's tiles as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CheckQueueEvaluateTest {
	/**
	 * Backend whose tables the empty-case tests edit before opening a screen.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// The Account singleton outlives each test, so its state is cleared before logIn gives
		// every test the same logged-in user.
		Account.getInstance().clearAccount();
		logIn();
	}


	private static <T extends Activity> T fromHomeTile(int tile, Class<T> screen) {
		// A fresh, fully set up home on each call, so each tile tap starts from a new activity
		// whose started intent is handed to next.
		MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		home.findViewById(tile).performClick();
		return next(home, screen);
	}

	private static View page(CheckActivity check, int index) {
		ViewPager pager = (ViewPager) check.findViewById(R.id.health_remind_viewpager);
		// The fragment is taken from the pager adapter by position; its view holds the tab's
		// report list.
		return ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	private static ListView reportList(CheckActivity check, int index) {
		// Waits for the pager's adapter first, since page casts it and asks it for the fragment.
		until(() -> ((ViewPager) check.findViewById(R.id.health_remind_viewpager)).getAdapter() != null);
		ListView list = (ListView) page(check, index).findViewById(R.id.health_plan_listView);
		// Then waits for the list's adapter and at least one laid-out row, so callers can use
		// getChildAt(0).
		until(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void labReportsListAndTheTappedRowsDetail() {
		CheckActivity check = fromHomeTile(R.id.main_check_check_style, CheckActivity.class);
		ListView labs = reportList(check, 0);
		assertEquals("P1001", Account.getInstance().getPatientId());
		assertEquals(2, labs.getAdapter().getCount());
		View first = labs.getChildAt(0);
		assertEquals("衢州市人民医院", text(first, R.id.personhealth_hospital));
		assertEquals("心内科", text(first, R.id.officeNameTestReport));
		assertEquals("血常规", text(first, R.id.sampleTestReport));
		// The shadow click goes to the list's item listener by position, without needing the child
		// view.
		shadowOf(labs).performItemClick(0);
		CheckInspectionActivity detail = next(check, CheckInspectionActivity.class);
		ListView table = (ListView) detail.findViewById(R.id.testReportList);
		until(() -> table.getAdapter() != null);
		assertEquals("张三", text(detail, R.id.userNameShowTest));
		assertEquals("衢州市人民医院", text(detail, R.id.hospitalNameShowTest));
		assertEquals("心内科", text(detail, R.id.officeNameShowTest));
		// The tapped row's category, not the last row's (肝功能).
		assertEquals("血常规", text(detail, R.id.sampleShowTest));
		assertTrue(text(detail, R.id.reportDateShowTest).startsWith("2024-06-12"));
		assertEquals(2, table.getAdapter().getCount());
		// Builds row 0 straight from the adapter, so its texts can be read whether or not the list
		// has laid it out.
		View row = table.getAdapter().getView(0, null, table);
		assertEquals("白细胞计数", text(row, R.id.itermNameShow));
		assertEquals("6.2", text(row, R.id.resultShow));
		assertEquals("3.5-9.5", text(row, R.id.rangeShow));
	}

	@Test
	public void labReportsAreListedAgainOnARecreatedScreen() {
		MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		home.findViewById(R.id.main_check_check_style).performClick();
		ActivityController<CheckActivity> check = Robolectric.buildActivity(CheckActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		reportList(check.get(), 0);
		// recreate replaces the activity, so the list is looked up again on check.get() rather
		// than reused from the old instance.
		check.recreate();
		ListView labs = (ListView) check.get().findViewById(R.id.health_plan_listView);
		until(() -> labs.getAdapter() != null && labs.getAdapter().getCount() == 2);
	}

	@Test
	public void examTabRowOpensTheExamReport() {
		CheckActivity check = fromHomeTile(R.id.main_check_check_style, CheckActivity.class);
		check.findViewById(R.id.check_check_btn).performClick();
		ListView exams = reportList(check, 1);
		assertEquals("胸部正位片", text(exams.getChildAt(0), R.id.inspectionReportName));
		assertEquals("放射科", text(exams.getChildAt(0), R.id.officeNameinspect));
		shadowOf(exams).performItemClick(0);
		CheckCheckActivity detail = next(check, CheckCheckActivity.class);
		until(() -> text(detail, R.id.checkDetailResult).length() > 0);
		assertEquals("张三", text(detail, R.id.username_insre));
		assertEquals("衢州市人民医院", text(detail, R.id.check_check_hospital));
		assertEquals("胸部正位片", text(detail, R.id.inspection_detail_inspectName));
		assertEquals("两肺未见明显异常", text(detail, R.id.checkDetailResult));
		assertEquals("两肺纹理清晰，心影大小形态正常", text(detail, R.id.checkDetailFinding));
	}

	@Test
	public void anEmptyLabListMovesToTheExamTab() throws Exception {
		// Empties the lab table in place one row at a time, leaving the lab tab nothing to show.
		JSONArray labs = backend.table("inspectReport");
		while (labs.length() > 0) {
			labs.remove(0);
		}
		CheckActivity check = fromHomeTile(R.id.main_check_check_style, CheckActivity.class);
		ViewPager pager = (ViewPager) check.findViewById(R.id.health_remind_viewpager);
		reportList(check, 1);
		// With no labs the pager switches to page 1, the exam tab.
		until(() -> pager.getCurrentItem() == 1);
	}

	private QueueActivity registrationQueue() {
		QueueTypeChooseActivity choose = fromHomeTile(R.id.main_queuing_num_style, QueueTypeChooseActivity.class);
		choose.findViewById(R.id.queueRegister).performClick();
		return next(choose, QueueActivity.class);
	}

	@Test
	public void registrationQueueOfTodaysAppointment() {
		// A name with a space goes into the query as typed.
		Account.getInstance().setRealName("Anna Li");
		QueueActivity queue = registrationQueue();
		// The queue details layout is waited on until visible, which happens once today's
		// appointment has loaded.
		until(() -> queue.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		assertEquals("衢州市人民医院", text(queue, R.id.hospital));
		assertEquals("王建国", text(queue, R.id.doctor));
		assertEquals("Q20001", text(queue, R.id.applicationNo));
		assertEquals("8", text(queue, R.id.nowCallNum));
		assertEquals("12", text(queue, R.id.yourCallNum));
		assertEquals("20分钟", text(queue, R.id.waitTime));
		assertEquals("门诊楼三楼心内科2诊室", text(queue, R.id.waitAddr));
	}

	@Test
	public void noAppointmentTodayShowsTheNoQueueMessage() throws Exception {
		// Moves the Q20001 appointment to yesterday, so no appointment falls on today.
		backend.where("bookingAppointments", "applicationNo", "Q20001").get(0).put("dayOffset", -1);
		QueueActivity queue = registrationQueue();
		until(() -> dialogWith("您当前没有叫号") != null);
		// The details layout stays hidden while the no-queue dialog shows.
		assertEquals(View.GONE, queue.findViewById(R.id.layout).getVisibility());
	}

	@Test
	public void labQueueListsTheChosenHospitalsRows() {
		QueueTypeChooseActivity choose = fromHomeTile(R.id.main_queuing_num_style, QueueTypeChooseActivity.class);
		choose.findViewById(R.id.queueCheck).performClick();
		QueuePacsActivity pacs = next(choose, QueuePacsActivity.class);
		Spinner hospitals = (Spinner) pacs.findViewById(R.id.chooseHospital);
		ListView rows = (ListView) pacs.findViewById(R.id.queuePacsList);
		// Spinner positions 1, 2 and 3 pick hospitals with one row, two rows and no rows.
		hospitals.setSelection(1);
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("衢州市人民医院", text(row, R.id.hospitalName));
		assertEquals("25", text(row, R.id.yourCallNum));
		assertEquals("18", text(row, R.id.nowCallNum));
		assertTrue(text(row, R.id.queueDate).endsWith("日"));
		hospitals.setSelection(2);
		until(() -> rows.getAdapter().getCount() == 2);
		assertEquals("医技楼三楼CT室", text(rows.getAdapter().getView(1, null, rows), R.id.waitAddr));
		hospitals.setSelection(3);
		// With no rows the list is hidden and a toast reports there is no queue.
		until(() -> rows.getVisibility() == View.GONE);
		assertEquals("您当前没有排队叫号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEvaluatedDoctorLeavesTheList() throws Exception {
		EvaluateActivity list = fromHomeTile(R.id.main_evalution_search_style, EvaluateActivity.class);
		ListView doctors = (ListView) list.findViewById(R.id.doctorList);
		// 5 adapter items: header, three doctors not yet evaluated, footer, as listed below.
		until(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() == 5);
		// Header, 李秀英, 王建国 and 赵文华 (陈志强 is evaluated already), footer.
		assertEquals("李秀英", text(doctors.getAdapter().getView(1, null, doctors), R.id.registerDoctorName));
		// No child view is passed; position 1, the first item after the header, selects 李秀英.
		doctors.performItemClick(null, 1, 1);
		EvaluateDetailActivity detail = next(list, EvaluateDetailActivity.class);
		assertEquals("李秀英", text(detail, R.id.doctor));
		// Level 2 is saved as skillScore 1; attitudeScore is checked as 3 with no attitude tap in
		// this test.
		detail.findViewById(R.id.technicalLevel2).performClick();
		detail.findViewById(R.id.speechEvaluation).performClick();
		// The speech button opens a popup, and the latest popup window is where the comment is
		// typed and confirmed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.popEdit)).setText("看病很仔细");
		popup.getContentView().findViewById(R.id.success).performClick();
		detail.findViewById(R.id.commit).performClick();
		until(() -> dialogWith("评价成功，感谢您的评价") != null);
		// The evaluation is read back from the backend by the doctor's staff number 010102.
		JSONObject saved = backend.where("satisfactionEvaluation", "staffNo", "010102").get(0);
		assertEquals("1", saved.getString("skillScore"));
		assertEquals("3", saved.getString("attitudeScore"));
		assertEquals("看病很仔细", saved.getString("comment"));
		// Confirming the success dialog opens a new doctor list.
		dialogWith("评价成功，感谢您的评价").findViewById(R.id.dialog_positiveButton).performClick();
		EvaluateActivity again = next(detail, EvaluateActivity.class);
		ListView left = (ListView) again.findViewById(R.id.doctorList);
		// One doctor fewer: 4 items, and position 1 is now 王建国.
		until(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
		assertEquals("王建国", text(left.getAdapter().getView(1, null, left), R.id.registerDoctorName));
	}

	@Test
	public void noDoctorLeftToEvaluateShowsTheDialog() throws Exception {
		// Adds an evaluation row for the doctor of every attended appointment (toAdmFlag 1), with
		// the patient card number and the appointment's hospital, department and staff codes, so
		// no doctor is left to evaluate.
		for (JSONObject seen : backend.where("bookingAppointments", "toAdmFlag", "1")) {
			String doctorName = backend.where("bookingDoctors", "staffNo", seen.getString("staffNo")).get(0).getString("name");
			backend.table("satisfactionEvaluation").put(new JSONObject().put("patiantCardNo", "330802199001011234")
					.put("orgCode", seen.getString("orgCode")).put("departNo", seen.getString("departNo"))
					.put("staffNo", seen.getString("staffNo")).put("doctorName", doctorName));
		}
		fromHomeTile(R.id.main_evalution_search_style, EvaluateActivity.class);
		// The dialog is the whole result, so the opened activity is not kept.
		until(() -> dialogWith("您没有未评价的医生") != null);
	}

	/** The shown dialog whose message is the given text, or null. */
	private static Dialog dialogWith(String message) {
		// getShownDialogs also holds dialogs shown earlier, so isShowing keeps only those still on
		// screen, and dialogs without a dialog_message view are passed over.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = (TextView) d.findViewById(R.id.dialog_message);
			if (d.isShowing() && m != null && message.equals(m.getText().toString())) {
				return d;
			}
		}
		return null;
	}
}
