/*
 * Exercises the message centre and visit-task screens for the account AppTestSupport logs in,
 * checking both the rows shown and the backend's messages table. search walks home's bottom menu
 * to the message centre, picks theme and status by spinner position and runs the query; rows then
 * reads msgId and title from each list row. Tests change backend rows through message before a
 * search, and read rows back after taps to see the read and clear flags the app writes. Lists and
 * status updates arrive after backend calls, so several steps wait with until.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.logIn;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.MessageCenterActivity;
import com.fenrivan.regionmt.personalcenter.MessageCenterListViewActivity;
import com.fenrivan.regionmt.personalcenter.RegisterTaskActivity;
import com.fenrivan.regionmt.queuing.QueueActivity;
import com.fenrivan.regionmt.register.RegisterRecordActivity;

import java.time.Duration;
import java.util.ArrayList;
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

/** Message centre (search, read, delete) and the visit tasks, as the logged-in 张三. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// Runs before each test after the backend is set up; the message searches depend on the
		// account it sets.
		logIn();
	}


	/** Home → bottom menu → 消息中心 → theme and status chosen → 查询 → the listed messages. */
	private MessageCenterListViewActivity search(int theme, int status) {
		MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		home.findViewById(R.id.menu).performClick();
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.bottomMenuGridview);
		// Position 3 of the bottom grid is expected to open the message centre, which next checks.
		menu.performItemClick(null, 3, 3);
		MessageCenterActivity centre = next(home, MessageCenterActivity.class);
		// Choices are positions, not labels. In these tests theme 0 lists booking messages, 1
		// queue ones and 2 broadcasts. Status 1 keeps unread rows only, while status 0 lists a
		// wider set: three booking rows in the delete test.
		choose(centre, R.id.message_spinner, theme);
		choose(centre, R.id.message_spinnerType, status);
		centre.findViewById(R.id.messSlect_btn).performClick();
		MessageCenterListViewActivity list = next(centre, MessageCenterListViewActivity.class);
		ListView view = (ListView) list.findViewById(R.id.message_listview);
		// The adapter is set only once the search result arrives, so the list screen is returned
		// after it exists.
		until(() -> view.getAdapter() != null);
		return list;
	}

	private static void choose(Activity screen, int spinnerId, int position) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		// The spinner reports a choice with the label it then shows, as a tap on the drop-down does.
		spinner.getOnItemSelectedListener().onItemSelected(spinner,
				spinner.getAdapter().getView(position, null, spinner), position, position);
	}

	/** msgId and title of each row shown. */
	private static List<String> rows(Activity screen, int listId) {
		ListView view = (ListView) screen.findViewById(listId);
		ListAdapter adapter = view.getAdapter();
		List<String> out = new ArrayList<>();
		// The null check makes rows give an empty list instead of throwing for a list that never
		// loaded.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) adapter.getItem(i);
			TextView title = (TextView) adapter.getView(i, null, view).findViewById(R.id.messageTitle);
			// Produces entries such as "103 <title>", matching the expected lists in the tests.
			out.add(row.get("msgId") + " " + title.getText());
		}
		return out;
	}

	private JSONObject message(String msgId) {
		// get(0) throws if no message has that id. The tests write to this row before searching
		// and later read readStatus and clearStatus from it, so they depend on it being the stored
		// row.
		return backend.where("messages", "msgId", msgId).get(0);
	}

	@Test
	public void searchListsTheUsersUnreadMessagesOfTheTheme() throws Exception {
		// 预约挂号, 未读: not the read one, the cleared one, another user's, nor other themes.
		message("101").put("content", "请于明日8:00,到心内科就诊");
		MessageCenterListViewActivity list = search(0, 1);
		// 103 comes before 101, so the list is not in ascending msgId order.
		assertEquals(List.of("103 停诊公告", "101 预约挂号"), rows(list, R.id.message_listview));
	}

	@Test
	public void broadcastsComeFromTheInternalMessageSearch() throws Exception {
		MessageCenterListViewActivity list = search(2, 0);
		assertEquals(List.of("108 系统维护通知"), rows(list, R.id.message_listview));
	}

	@Test
	public void tappingAnUnreadMessageMarksItReadAndOpensItsScreen() throws Exception {
		MessageCenterListViewActivity list = search(0, 0);
		ListView view = (ListView) list.findViewById(R.id.message_listview);
		assertEquals("0", message("103").getString("readStatus"));
		// Row 0 here is message 103. The tap must flip its readStatus from "0" to "1" in the
		// backend and in the row's map, while 101 stays unread.
		view.performItemClick(null, 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(RegisterRecordActivity.class.getName(), opened.getComponent().getClassName());
		until(() -> "1".equals(message("103").getString("readStatus")));
		until(() -> "1".equals(((Map<?, ?>) view.getAdapter().getItem(0)).get("status")));
		assertEquals("0", message("101").getString("readStatus"));
	}

	@Test
	public void theQueueThemeOpensTheQueue() throws Exception {
		MessageCenterListViewActivity list = search(1, 0);
		((ListView) list.findViewById(R.id.message_listview)).performItemClick(null, 0, 0);
		assertEquals(QueueActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDeletesThatMessageAfterAnotherWasTapped() throws Exception {
		MessageCenterListViewActivity list = search(0, 0);
		ListView view = (ListView) list.findViewById(R.id.message_listview);
		view.performItemClick(null, 0, 0);
		until(() -> "1".equals(message("103").getString("readStatus")));
		// The reset and the popped start intent clear what the first tap left behind, so the later
		// null check and dialog lookup see only what the long press does.
		ShadowDialog.reset();
		shadowOf(list).getNextStartedActivity();
		// A finger held on the second row: the delete dialog, and no tap on the row as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View second = view.getChildAt(1);
		// Centre of the second visible row, in the list's own coordinates, which
		// dispatchTouchEvent expects.
		float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the long-press timeout plus 300 ms lets the view's long-press check fire
		// while the finger is still down; the UP that follows must then not count as a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		// OK on the delete dialog. The long-pressed row, 101, gets clearStatus "1" and the list
		// shrinks from three rows to two, while 103, tapped earlier, stays uncleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
		until(() -> "1".equals(message("101").getString("clearStatus")));
		until(() -> view.getAdapter().getCount() == 2);
		assertEquals(List.of("103 停诊公告", "102 取消预约"), rows(list, R.id.message_listview));
		assertEquals("0", message("103").getString("clearStatus"));
	}

	@Test
	public void visitTasksListOnlyTheUnreadAndOpenBookingRecords() throws Exception {
		message("104").put("content", "请于明日8:00,到心内科就诊");
		RegisterTaskActivity tasks = Robolectric.buildActivity(RegisterTaskActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterTaskActivity.class)).setup().get();
		ListView view = (ListView) tasks.findViewById(R.id.register_task_listview);
		until(() -> view.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		// Only msgId is collected, so the test checks which records are listed and in what order,
		// not their titles.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			shown.add((String) ((Map<?, ?>) view.getAdapter().getItem(i)).get("msgId"));
		}
		assertEquals(List.of("104", "103", "101", "106"), shown);
		// Position 1 is message 103, a booking record, so the record screen must open.
		view.performItemClick(null, 1, 1);
		assertEquals(RegisterRecordActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
	}
}
