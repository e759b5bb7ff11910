/*
 * Robolectric tests for three home-menu features. The first is self-diagnosis from a tapped body
 * part to its symptoms, to ranked diseases and to one disease's details. The others are the health
 * self-test records with their list and chart, and medication reminders that are added, edited and
 * cancelled. setUp clears the shared account so each test starts logged out, and tests that need a
 * user call logIn() themselves. Screens are reached by clicking tiles and following started
 * activities with next(), and results are checked both on screen and in the backend tables
 * filtered by idCard. The main looper is idled wherever a spinner selection or a posted message
 * must take effect before the next step.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.diagnose.DiagnoseDetailActivity;
import com.fenrivan.regionmt.diagnose.DiagnoseListActivity;
import com.fenrivan.regionmt.diagnose.DiagnoseMainActivity;
import com.fenrivan.regionmt.diagnose.DiseaseDetailActivity;
import com.fenrivan.regionmt.healthTestBySelf.HealthAddActivity;
import com.fenrivan.regionmt.healthTestBySelf.HealthGraphActivity;
import com.fenrivan.regionmt.healthTestBySelf.HealthSearchActivity;
import com.fenrivan.regionmt.healthTestBySelf.HealthTestActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.medicationReminder.Medication_ReminderMainActivity;
import com.fenrivan.regionmt.medicationReminder.Medication_ReminderNewActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.RegisterMainActivity;
import com.fenrivan.regionmt.toolswheel.WheelView;
import com.java4less.rchart.Chart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import regionmt.backend.Backend;

/** Self-diagnosis, the health self-test and the medication reminders. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseHealthReminderTest {
	/**
	 * idCard under which the tests read back stored health records and reminders.
	 */
	private static final String ID_CARD = "330802199001011234";
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// The account is a shared singleton; clearing it drops the login and params left by an
		// earlier test. This matters because DiagnoseDetailActivity reads its symptom from those
		// params.
		Account.getInstance().clearAccount();
	}


	private static MainMenuActivity home() {
		// Home screen with onCreate to onResume run, ready for its tiles to be clicked.
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	@Test
	public void aBodyPartLeadsToTheSymptomsDiseasesAndADiseasesDetail() {
		// Chooses the woman figure, taps its head to reach the 头部 symptoms and picks the second
		// symptom. The test then checks the five ranked diseases with their confidences and opens
		// the first one's details, whose register button starts RegisterMainActivity.
		MainMenuActivity home = home();
		home.findViewById(R.id.main_diagnose_style).performClick();
		DiagnoseMainActivity diagnose = next(home, DiagnoseMainActivity.class);
		diagnose.findViewById(R.id.diagnose_woman).performClick();
		// The woman button moves the pager to its second page, index 1.
		assertEquals(1, ((ViewPager) diagnose.findViewById(R.id.diagnose_viewpager)).getCurrentItem());
		// A tap on the woman's head, then the host draws the view.
		View woman = ((FrameLayout) diagnose.findViewById(R.id.womanFrontView)).getChildAt(0);
		// The view may not be laid out under Robolectric, so it falls back to 480 by 800; the
		// touch and the draw use the same size so the tap point stays on the head.
		int w = woman.getWidth() > 0 ? woman.getWidth() : 480;
		int h = woman.getHeight() > 0 ? woman.getHeight() : 800;
		// Only an ACTION_UP is dispatched, at half the width and a tenth of the height, which is
		// (240, 80) with the fallback size.
		woman.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w * 0.5f, h * 0.1f, 0));
		woman.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));

		// The symptom screen is looked for only after the draw, so both the tap and the draw come
		// before it.
		DiagnoseListActivity symptoms = next(diagnose, DiagnoseListActivity.class);
		assertEquals("头部", title(symptoms));
		ListView symptomList = (ListView) symptoms.findViewById(R.id.symptomsListView);
		// The symptom list's adapter is set after an asynchronous load.
		until(() -> symptomList.getAdapter() != null);
		assertEquals(Arrays.asList("头痛", "偏头痛"), texts(symptomList, R.id.vital_signs));
		// Position 1 is taken with no header offset, which selects 偏头痛, the second symptom.
		symptomList.performItemClick(null, 1, 1);

		DiagnoseDetailActivity diseases = next(symptoms, DiagnoseDetailActivity.class);
		assertEquals("偏头痛", title(diseases));
		ListView diseaseList = (ListView) diseases.findViewById(R.id.diseaseListView);
		until(() -> diseaseList.getAdapter() != null);
		assertEquals(Arrays.asList("偏头痛", "紧张性头痛", "感冒", "高血压", "颈椎病"), texts(diseaseList, R.id.p_disease_name));
		// Confidences are compared as shown strings, in the same order as the names, highest
		// first.
		assertEquals(Arrays.asList("62.35%", "20.0%", "5.0%", "4.0%", "3.0%"), texts(diseaseList, R.id.p_disease_confidence));
		// The row's own detail button opens the disease, not a click on the row itself.
		row(diseaseList, 0).findViewById(R.id.diagnoseDetail).performClick();

		DiseaseDetailActivity disease = next(diseases, DiseaseDetailActivity.class);
		until(() -> "偏头痛".equals(text(disease, R.id.name)));
		assertEquals("神经内科", text(disease, R.id.department));
		assertEquals("头颅CT、脑电图", text(disease, R.id.checkups));
		assertEquals("发作期止痛，预防性用药。", text(disease, R.id.cure));
		disease.findViewById(R.id.rgister).performClick();
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(disease).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDiseaseWithoutDetailsShowsTheNotFoundDialog() {
		// As DiagnoseListActivity leaves the params for the symptom 偏头痛.
		Account.getInstance().getParams().put("vitalSigns", "偏头痛");
		Account.getInstance().getParams().put("symptomsId", "103");
		// Built directly, without the symptom list, so only the params above tell it which
		// symptom's diseases to load.
		DiagnoseDetailActivity diseases = Robolectric.buildActivity(DiagnoseDetailActivity.class).setup().get();
		ListView diseaseList = (ListView) diseases.findViewById(R.id.diseaseListView);
		until(() -> diseaseList.getAdapter() != null);
		// Index 3 is 高血压, which has no details in this data, so its detail screen must report it.
		row(diseaseList, 3).findViewById(R.id.diagnoseDetail).performClick();
		DiseaseDetailActivity disease = next(diseases, DiseaseDetailActivity.class);
		// The dialog text is read through StartTest's helper and polled, since the lookup is
		// asynchronous.
		until(() -> ShadowDialog.getLatestDialog() != null
				&& StartTest.textOf(ShadowDialog.getLatestDialog()).contains("没有查到该疾病详细信息"));
		// With no details found, the name view stays empty.
		assertEquals("", text(disease, R.id.name));
	}

	@Test
	public void aHealthRecordAddedIsListedAgainOnRefreshAndGraphed() throws Exception {
		logIn();
		MainMenuActivity home = home();
		home.findViewById(R.id.main_health_test_style).performClick();
		HealthSearchActivity search = next(home, HealthSearchActivity.class);
		search.findViewById(R.id.healthtest_add).performClick();
		HealthAddActivity add = next(search, HealthAddActivity.class);
		((Spinner) add.findViewById(R.id.healthtest_add_spinner)).setSelection(1);
		// The spinner selection takes effect through a posted callback, so the looper is idled
		// before the unit label is read; item 1 gives ℃.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("℃", text(add, R.id.healthtest_add_unit));
		((EditText) add.findViewById(R.id.healthtest_add_result)).setText("36.6");
		add.findViewById(R.id.healthtest_add_submit).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null
				&& StartTest.textOf(ShadowDialog.getLatestDialog()).contains("保存成功"));
		JSONObject added = last(backend.where("healthTest", "idCard", ID_CARD));
		// The stored value is formatted to two decimals, so 36.6 becomes 36.60.
		assertEquals("36.60", added.getString("value"));
		assertEquals("℃", added.getString("unit"));

		((Spinner) search.findViewById(R.id.healthtest_search_spinner)).setSelection(1);
		// Months are passed 1-based and pick() converts them to wheel indices.
		pick(search, R.id.healthtest_search_dateStart, 2021, 3, 1, 0, 0, 0);
		assertEquals("2021-03-01 00:00:00", text(search, R.id.healthtest_search_dateStart));
		search.findViewById(R.id.healthtest_search).performClick();
		// The list title joins the type name and its unit.
		HealthTestActivity list = next(search, HealthTestActivity.class);
		assertEquals("体温℃", title(list));
		ListView rows = (ListView) list.findViewById(R.id.healthtest_listview);
		until(() -> rows.getAdapter() != null && texts(rows, R.id.healthtest_resultShow).size() == 3);
		assertEquals(Arrays.asList("36.60", "37.20", "36.50"), texts(rows, R.id.healthtest_resultShow));
		// A refresh asks for the same dates again.
		list.onRefresh();
		until(() -> texts(rows, R.id.healthtest_resultShow).size() == 3);

		// The graph button sits on the search screen, which stays alive under the list, and uses
		// the same type and dates.
		search.findViewById(R.id.healthtest_search_graph).performClick();
		HealthGraphActivity graph = next(search, HealthGraphActivity.class);
		ViewGroup content = (ViewGroup) graph.findViewById(android.R.id.content);
		// The chart panel is added to the content view only after the data arrives.
		until(() -> content.getChildAt(0) instanceof com.java4less.rchart.android.ChartPanel);
		// The chart is read from the panel's private field chart by reflection, to check its
		// labels and series.
		Chart chart = ReflectionHelpers.getField(content.getChildAt(0), "chart");
		// Labels run oldest first; the new record's own createTime comes last, after the two
		// seeded March records.
		assertEquals(Arrays.asList("2021-03-01 08:00:00", "2021-03-02 08:00:00", added.getString("createTime")), Arrays.asList(chart.getLabels()));
		assertEquals(Arrays.asList("体温℃"), chart.getSerieNames());
		assertArrayEquals(new double[] {36.50, 37.20, 36.60}, chart.getSerieData().get(0), 1e-9);
	}

	@Test
	public void aValueThatIsNotANumberIsRefused() {
		logIn();
		HealthAddActivity add = Robolectric.buildActivity(HealthAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.healthtest_add_result)).setText("36.6.1");
		add.findViewById(R.id.healthtest_add_submit).performClick();
		// Checked without waiting, so the refusal happens on the click itself, before any request.
		assertTrue(StartTest.textOf(ShadowDialog.getLatestDialog()).contains("输入格式有误"));
		// The looper is idled first so that any posted save would have run before the count is
		// taken; the user's records stay at four.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, backend.where("healthTest", "idCard", ID_CARD).size());
	}

	@Test
	public void aReminderIsSavedAsPickedEditedAndCancelled() throws Exception {
		logIn();
		Medication_ReminderMainActivity reminders = openReminders();
		reminders.findViewById(R.id.medication_add).performClick();
		Medication_ReminderNewActivity form = next(reminders, Medication_ReminderNewActivity.class);
		((EditText) form.findViewById(R.id.medication_username)).setText("张三");
		((EditText) form.findViewById(R.id.medication_name)).setText("维生素C片");
		pick(form, R.id.medication_date, 2030, 6, 15, 0, 0, 0);
		// Each pick turns all six wheels, so the time pick repeats the date, while only 07:45:30
		// ends up in remindTime.
		pick(form, R.id.medication_time, 2030, 6, 15, 7, 45, 30);
		((Spinner) form.findViewById(R.id.medication_repeat)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		Medication_ReminderMainActivity after = save(form, "添加成功");
		JSONObject saved = last(backend.where("reminder", "idCard", ID_CARD));
		assertEquals("维生素C片", saved.getString("drugName"));
		assertEquals("2030-06-15", saved.getString("remindDate"));
		assertEquals("07:45:30", saved.getString("remindTime"));
		assertEquals("每月", saved.getString("remindRate"));

		// Two rows: the seeded reminder at 0 and the new one at 1.
		ListView list = listOf(after, 2);
		// The row is tapped first; its edit button then opens the form for that reminder,
		// prefilled with its date and time.
		View row = tap(list, 1);
		row.findViewById(R.id.medication_edit).performClick();
		Medication_ReminderNewActivity edit = next(after, Medication_ReminderNewActivity.class);
		assertEquals("2030-06-15", text(edit, R.id.medication_date));
		assertEquals("07:45:30", text(edit, R.id.medication_time));
		((EditText) edit.findViewById(R.id.medication_name)).setText("维生素C咀嚼片");
		Medication_ReminderMainActivity edited = save(edit, "修改成功");
		List<JSONObject> mine = backend.where("reminder", "idCard", ID_CARD);
		// Still two reminders after the edit, so it updated row 1 instead of adding one.
		assertEquals(2, mine.size());
		assertEquals("维生素C咀嚼片", mine.get(1).getString("drugName"));
		assertEquals("07:45:30", mine.get(1).getString("remindTime"));
		assertEquals("每月", mine.get(1).getString("remindRate"));

		tap(listOf(edited, 2), 1).findViewById(R.id.medication_delete).performClick();
		// The delete gives no confirmation step in this flow; the test waits directly for the 取消成功
		// dialog.
		until(() -> ShadowDialog.getLatestDialog() != null && StartTest.textOf(ShadowDialog.getLatestDialog()).contains("取消成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
		// Waits until the list shows the one remaining reminder.
		listOf(edited, 1);
		assertEquals("阿莫西林胶囊", backend.where("reminder", "idCard", ID_CARD).get(0).getString("drugName"));
	}

	@Test
	public void addingAfterTappingARowMakesANewReminder() throws Exception {
		logIn();
		Medication_ReminderMainActivity reminders = openReminders();
		tap(listOf(reminders, 1), 0);
		reminders.findViewById(R.id.medication_add).performClick();
		Medication_ReminderNewActivity form = next(reminders, Medication_ReminderNewActivity.class);
		((EditText) form.findViewById(R.id.medication_username)).setText("张三");
		((EditText) form.findViewById(R.id.medication_name)).setText("维生素C片");
		save(form, "添加成功");
		List<JSONObject> mine = backend.where("reminder", "idCard", ID_CARD);
		assertEquals(2, mine.size());
		assertEquals("阿莫西林胶囊", mine.get(0).getString("drugName"));
	}

	/** The reminders screen as the home tile's click opens it. */
	private static Medication_ReminderMainActivity openReminders() {
		// An explicit intent to the reminders screen, which is then taken through setup().
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Medication_ReminderMainActivity.class);
		return Robolectric.buildActivity(Medication_ReminderMainActivity.class, intent).setup().get();
	}

	/** Saves the form, confirms the answer's dialog and returns the list screen it opens. */
	private static Medication_ReminderMainActivity save(Medication_ReminderNewActivity form, String answer) {
		// Dialogs are reset so the wait below cannot match a stale dialog from an earlier save.
		// The looper is idled so pending spinner or picker callbacks land before the submit.
		ShadowDialog.reset();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.medication_sure).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null
				&& StartTest.textOf(ShadowDialog.getLatestDialog()).contains(answer));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_positiveButton).performClick();
		return next(form, Medication_ReminderMainActivity.class);
	}

	/**
	 * Waits until the reminder list shows exactly rows entries; its count is compared without any
	 * header or footer adjustment.
	 */
	private static ListView listOf(Activity screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.medication_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** Taps a row of the list and returns its view. */
	private static View tap(ListView list, int position) {
		// The row is rendered and passed to performItemClick so the click listener gets a real row
		// view. Position doubles as the id, and the returned view gives access to that row's edit
		// and delete buttons.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	/** Opens the wheel picker of the button, turns the wheels to the value and confirms. */
	private static void pick(Activity screen, int button, int year, int month, int day, int hour, int min, int sec) {
		screen.findViewById(button).performClick();
		// The picker opens in a popup window, found as the latest one Robolectric recorded for the
		// application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View picker = popup.getContentView();
		int[] wheels = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.sec};
		// Wheel indices: the year counts from 1900, and month and day from zero, so 2030-06-15
		// becomes 130, 5, 14; hour, minute and second are used as given.
		int[] items = {year - 1900, month - 1, day - 1, hour, min, sec};
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		picker.findViewById(R.id.textview_dialog_album).performClick();
	}

	/** The rows of a list (its own rows, not the pull header and footer) as their texts of one view. */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new java.util.ArrayList<>();
		// Positions run from the header count up to the adapter count minus the footer count. With
		// one header, three records and one footer, that reads positions 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static View row(ListView list, int index) {
		// index counts data rows, so the header count is added to get the list position.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String title(Activity screen) {
		return text(screen, R.id.title);
	}

	private static JSONObject last(List<JSONObject> rows) {
		// The most recently stored row of the list; an empty list throws.
		return rows.get(rows.size() - 1);
	}
}
