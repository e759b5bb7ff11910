/*
 * Drives the home screen in Robolectric against the seeded test backend. Each test builds home
 * through AppTestSupport, taps tiles or bottom-menu items, then reads the dialog Robolectric
 * recorded last and the next activity the screen started. The shared Account singleton is reset in
 * setUp and filled by loggedIn, so which gate a tap meets depends on where loggedIn is called
 * within a test. tap and openMenu idle the main looper after the click so that posted work runs
 * before the assertions.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.home;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenrivan.regionmt.drug.DrugDictionaryActivity;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.main.MainVersionUpdatesActivity;
import com.fenrivan.regionmt.medicationReminder.Medication_ReminderMainActivity;
import com.fenrivan.regionmt.navigation.NavigationGpsActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.personalcenter.LoginActivity;
import com.fenrivan.regionmt.personalcenter.PersonalInfoActivity;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import regionmt.backend.Backend;

/** Home: the two tile pages and their gates, the bottom menu with About, log out and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Seeded backend from AppTestSupport; the About test edits a row of its version table before
	 * home is built, so the screen reads the edited values.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Resets the process-wide singleton, which would otherwise keep the fields loggedIn set
		// during an earlier test.
		Account.getInstance().clearAccount();
	}


	/** The account as LoginActivity leaves it after the seed user's login; complete or not. */
	private static void loggedIn(boolean complete) {
		Account account = Account.getInstance();
		account.setAccountId("1001");
		account.setLoginName("zhangsan");
		// Same text the title button shows for a logged-in user, which the log-out test asserts
		// before clicking it.
		account.setLoginflag("退出登录");
		// Without these three fields the reminders tile sends the user to complete the profile, as
		// the first test checks.
		if (complete) {
			account.setRealName("张三");
			account.setIdCard("330802199001011234");
			account.setPhoneNo("13800000001");
		}
	}

	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Click handlers may post work; idling runs it, so the started activity or prompt exists
		// before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The shown prompt's message; presses its OK button. */
	private static String confirm() {
		// Robolectric keeps the latest dialog even after it closes, so callers that need to see a
		// fresh one reset ShadowDialog first, as before the second reminders tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		((Button) dialog.findViewById(R.id.dialog_positiveButton)).performClick();
		return message;
	}

	private static String nextScreen(Activity from) {
		// Pops the oldest start intent not yet read, so successive calls walk the screens in the
		// order they were opened; with none left it yields null and getComponent throws.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bothTilePagesOpenTheirScreensAndGateTheAccountOnes() {
		MainMenuActivity home = home();
		// Page one: navigation is open to all; the queue asks a logged-out user to log in.
		tap(home, R.id.main_medical_navigation_style);
		assertEquals(NavigationGpsActivity.class.getName(), nextScreen(home));
		tap(home, R.id.main_queuing_num_style);
		assertEquals("请先登陆", confirm());
		assertEquals(LoginActivity.class.getName(), nextScreen(home));

		// Page two is in the pager.
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager_main);
		// Exactly two pages; idling after setCurrentItem lets the page change settle before the
		// drug dictionary tile is tapped.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(home, R.id.main_drug_dictionary_style);
		assertEquals(DrugDictionaryActivity.class.getName(), nextScreen(home));
		// Reminders: an incomplete profile is sent to complete it, a complete one gets through.
		loggedIn(false);
		tap(home, R.id.main_medication_reminder_style);
		assertEquals("请先完善个人信息", confirm());
		assertEquals(PersonalInfoActivity.class.getName(), nextScreen(home));
		loggedIn(true);
		// Without this reset the null check would see the earlier incomplete-profile prompt; with
		// it, null proves the complete profile got no prompt.
		ShadowDialog.reset();
		tap(home, R.id.main_medication_reminder_style);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Medication_ReminderMainActivity.class.getName(), nextScreen(home));
	}

	@Test
	public void bottomMenuGatesPersonalInfoAndAboutShowsTheBackendsVersion() throws Exception {
		JSONObject version = backend.table("version").getJSONObject(0);
		version.put("memo", "新增健康资讯");
		MainMenuActivity home = home();
		GridView menu = openMenu(home);
		// Eight items: position 2 is the gated personal entry, 6 opens About, and 7, used in the
		// log-out test, exits.
		assertEquals(8, menu.getAdapter().getCount());
		menu.performItemClick(null, 2, 2);
		assertEquals("请先登陆", confirm());
		assertEquals(LoginActivity.class.getName(), nextScreen(home));

		// openMenu taps the menu button again and returns the grid of the newest popup, so each
		// item click targets a freshly opened menu.
		openMenu(home).performItemClick(null, 6, 6);
		MainVersionUpdatesActivity about = next(home, MainVersionUpdatesActivity.class);
		TextView memo = (TextView) about.findViewById(R.id.currentMemo);
		// Checked through until rather than at once, because the memo comes from the backend; it
		// must equal the edit made before home was built.
		until(() -> "新增健康资讯".equals(memo.getText().toString()));
		assertEquals("V" + version.getString("version"),
				((TextView) about.findViewById(R.id.currentVersion)).getText().toString());
	}

	private static GridView openMenu(Activity screen) {
		tap(screen, R.id.menu);
		// The grid lives in the popup's content view, not in the activity, so it is looked up from
		// the latest popup window.
		return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.bottomMenuGridview);
	}

	@Test
	public void logOutFromTheTitleAndExitFromTheMenu() {
		loggedIn(true);
		MainMenuActivity home = home();
		Button login = (Button) home.findViewById(R.id.main_user_login);
		assertEquals("退出登录", login.getText().toString());
		// With a logged-in account, building home has started push; confirming the logout must
		// stop it, clear the account id and restore the log-in label.
		assertTrue(PushManager.isStarted());
		login.performClick();
		assertEquals("是否确定退出", confirm());
		assertNull(Account.getInstance().getAccountId());
		assertTrue(!PushManager.isStarted());
		assertEquals("用户登录", login.getText().toString());

		// Exit closes every registered screen and ends the process, which the guard refuses here.
		loggedIn(true);
		tap(home, R.id.main_medical_navigation_style);
		NavigationGpsActivity other = next(home, NavigationGpsActivity.class);
		// Exit is taken from a second screen so the test can check that both open screens are
		// finished.
		openMenu(other).performItemClick(null, 7, 7);
		// All permission checks pass so the test keeps running; only checkExit throws, which turns
		// the process exit into a SecurityException that assertThrows catches.
		SecurityManager guard = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(guard);
		try {
			assertThrows(SecurityException.class, () -> confirm());
		} finally {
			// Restored in finally, so later tests in the same JVM are not left with a manager that
			// refuses exit.
			System.setSecurityManager(null);
		}
		// These run after the refused exit, so the account must be cleared and the screens
		// finished before the exit call is made.
		assertNull(Account.getInstance().getAccountId());
		assertTrue(home.isFinishing());
		assertTrue(other.isFinishing());
	}
}
