/*
 * Robolectric tests of login, password recovery, registration, the personal centre and personal
 * info, run against the Backend that is reset before each test. Each test clicks through real
 * activities and waits with until while the app's network threads post results to the main looper.
 * It then checks both the Account singleton and the backend's tables and recorded text messages.
 * next builds the activity the previous screen started and fails if a different screen was
 * started. The helpers type into fields, find dialogs by their text and dig edit fields out of
 * dialog views.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.personalcenter.CollectionActivity;
import com.fenrivan.regionmt.personalcenter.LoginActivity;
import com.fenrivan.regionmt.personalcenter.MessageCenterActivity;
import com.fenrivan.regionmt.personalcenter.PersonalCenterActivity;
import com.fenrivan.regionmt.personalcenter.PersonalInfoActivity;
import com.fenrivan.regionmt.personalcenter.PersonalInfoChangeActivity;
import com.fenrivan.regionmt.personalcenter.PersonalRegisterOneActivity;
import com.fenrivan.regionmt.personalcenter.PersonalRegisterTwoActivity;
import com.fenrivan.regionmt.personalcenter.RegisterTaskActivity;
import com.fenrivan.regionmt.register.RegisterRecordActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import regionmt.backend.Backend;

/** Log in, forgotten password, register, the personal centre and personal info, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Set anew in setUp, so each test sees freshly seeded tables and an empty notes list.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Account is a singleton, so a login left by an earlier test would otherwise carry over.
		Account.getInstance().clearAccount();
	}

	private LoginActivity loginFromHome() {
		MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		home.findViewById(R.id.main_user_login).performClick();
		// Fails unless the login button on home started LoginActivity.
		return next(home, LoginActivity.class);
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void logIn(LoginActivity login, String name, String password) {
		type(login, R.id.personalcenter_loginUserName, name);
		type(login, R.id.personalcenter_loginPassword, password);
		login.findViewById(R.id.personalcenter_loginBtn).performClick();
	}

	/** Waits for a shown dialog with this text. */
	private static Dialog dialogWith(String text) {
		// Only the most recent dialog is checked, and its whole text must contain the wanted
		// phrase; polling covers dialogs that appear after a background reply.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& StartTest.textOf(ShadowDialog.getLatestDialog()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private static void ok(Dialog dialog) {
		// Presses the dialog's positive button so the next case's dialog becomes the latest one.
		dialog.findViewById(R.id.dialog_positiveButton).performClick();
	}

	private static EditText editIn(View view) {
		// Depth-first search that returns the first EditText found under the view, or null when
		// there is none.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// The instanceof check sits in the loop condition, so a view that is not a group falls
		// straight through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JSONObject storedUser(String alias) throws Exception {
		// Takes the first account with this alias and its nested normalUser object; it throws if
		// the alias is absent.
		return backend.where("accounts", "accountAlias", alias).get(0).getJSONObject("normalUser");
	}

	@Test
	public void logInFillsTheProfileBindsTheUserAndRemembersThePassword() throws Exception {
		LoginActivity login = loginFromHome();
		type(login, R.id.personalcenter_loginUserName, "zhangsan");
		type(login, R.id.personalcenter_loginPassword, "123456");
		((CheckBox) login.findViewById(R.id.personalcenter_save_pwd)).setChecked(true);
		login.findViewById(R.id.personalcenter_loginBtn).performClick();
		// Login runs off the main thread, so the test waits until the screen finishes before
		// reading Account.
		until(login::isFinishing);
		Account account = Account.getInstance();
		// These values are the seeded profile of zhangsan, copied into Account after login.
		assertEquals("1001", account.getAccountId());
		assertEquals("张三", account.getRealName());
		assertEquals("330802199001011234", account.getIdCard());
		assertEquals("13800000001", account.getPhoneNo());
		assertEquals("1", account.getSex());
		assertEquals("3308020001", account.getSsCard());
		assertEquals("退出登录", account.getLoginflag());
		// Login also writes a binding row into regUsers built from the profile.
		JSONObject bound = backend.table("regUsers").getJSONObject(0);
		assertEquals("zhangsan", bound.getString("userId"));
		assertEquals("330802199001011234", bound.getString("patiantCardNo"));
		assertEquals("张三", bound.getString("patiantName"));
		// With the save-password box checked, a fresh login screen comes up pre-filled.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", text(again, R.id.personalcenter_loginUserName));
		assertEquals("123456", text(again, R.id.personalcenter_loginPassword));
	}

	@Test
	public void aLoginWhoseProfileCannotBeReadKeepsNoAccountId() {
		// Removing normalUser makes the profile unreadable while the password still matches.
		backend.where("accounts", "accountAlias", "zhangsan").get(0).remove("normalUser");
		logIn(loginFromHome(), "zhangsan", "123456");
		// The account id ends as an empty string, not null, and the login flag is never set.
		until(() -> "".equals(Account.getInstance().getAccountId()));
		assertNull(Account.getInstance().getLoginflag());
	}

	@Test
	public void aWrongPasswordShowsTheBackendsMessage() {
		LoginActivity login = loginFromHome();
		logIn(login, "zhangsan", "654321");
		// The wrong password yields the backend's own message in a dialog; the account stays empty
		// and the screen stays open.
		dialogWith("用户名或密码错误");
		assertNull(Account.getInstance().getAccountId());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsReplacedAndSentByTextMessage() throws Exception {
		LoginActivity login = loginFromHome();
		// The forgot-password dialog appears at once, so it is read without waiting.
		login.findViewById(R.id.personalcenter_lose_pwd).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The ID card number identifies which account gets a new password.
		editIn(ask.getWindow().getDecorView()).setText("330802199001011234");
		ok(ask);
		until(() -> "新密码发送成功，请及时到网页端登录修改".equals(ShadowToast.getTextOfLatestToast()));
		// The replacement password is read from the backend, so the test needs no knowledge of how
		// it is generated.
		String password = backend.where("accounts", "accountAlias", "zhangsan").get(0).getString("password");
		assertTrue(!"123456".equals(password));
		assertEquals(1, backend.notes.size());
		// Each note is a pair of phone number and message text; the one message must go to the
		// profile's phone.
		assertEquals("13800000001", backend.notes.get(0)[0]);
		assertTrue(backend.notes.get(0)[1].contains("您的新登录密码是" + password + "。"));
		// Logging in with the texted password on the same screen proves it replaced the old one.
		logIn(login, "zhangsan", password);
		until(login::isFinishing);
		assertEquals("1001", Account.getInstance().getAccountId());
	}

	@Test
	public void stepOneChecksTheNameAndPasswordRulesAndATakenName() {
		LoginActivity login = loginFromHome();
		login.findViewById(R.id.personalcenter_registerUser).performClick();
		PersonalRegisterOneActivity one = next(login, PersonalRegisterOneActivity.class);
		// Several invalid names and passwords share this one rules message.
		String rules = "账户名不能以数字开头,不能包含中文及'@',长度为6-20位;密码输入字母、数字、下划线组合长度为6-20位";
		// Each case holds name, password, confirmation and expected message. The local checks
		// reject on length or mismatch, while the last case passes them and fails only on the
		// backend's taken-name check.
		String[][] cases = {
				{"abc", "abc123", "abc123", "用户名至少6位！但不能超过20位"},
				{"wangwu01", "abc123", "abc124", "密码输入不一致！"},
				{"wangwu01", "abc12", "abc12", "密码至少6位！"},
				{"1wangwu", "abc123", "abc123", rules},
				{"wang@wu01", "abc123", "abc123", rules},
				{"王五wangwu", "abc123", "abc123", rules},
				{"wangwu01", "abc-123", "abc-123", rules},
				{"zhangsan", "abc123", "abc123", "账户名已被注册"}};
		for (String[] c : cases) {
			type(one, R.id.personalcenter_register_name, c[0]);
			type(one, R.id.personalcenter_register_passone, c[1]);
			type(one, R.id.personalcenter_register_passtwo, c[2]);
			one.findViewById(R.id.personalcenter_personalrg_next).performClick();
			ok(dialogWith(c[3]));
		}
		// None of the cases may move on to step two.
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void registeringChecksPhoneIdCardAndTheTextedCodeThenTheNewAccountLogsIn() throws Exception {
		LoginActivity login = loginFromHome();
		login.findViewById(R.id.personalcenter_registerUser).performClick();
		PersonalRegisterOneActivity one = next(login, PersonalRegisterOneActivity.class);
		type(one, R.id.personalcenter_register_name, "wangwu01");
		type(one, R.id.personalcenter_register_passone, "abc_123");
		type(one, R.id.personalcenter_register_passtwo, "abc_123");
		one.findViewById(R.id.personalcenter_personalrg_next).performClick();
		// The name check goes to the backend, so the start of step two arrives asynchronously.
		until(() -> shadowOf(one).peekNextStartedActivity() != null);
		PersonalRegisterTwoActivity two = next(one, PersonalRegisterTwoActivity.class);
		type(two, R.id.personalcenter_registertwo_realname, "王五");
		type(two, R.id.personalcenter_registertwo_phonenum, "13900000002");
		two.findViewById(R.id.personalcenter_registertwo_registercheck_send).performClick();
		until(() -> backend.notes.size() == 1);
		// The six-digit code is pulled from the texted message.
		Matcher m = Pattern.compile("验证码是(\\d{6})。").matcher(backend.notes.get(0)[1]);
		assertTrue(m.find());
		assertEquals("13900000002", backend.notes.get(0)[0]);
		// The cases are a phone starting 129, an ID card dated February 30, a 17-digit ID card,
		// and a code chosen to differ from the real one.
		String[][] cases = {
				{"12900000002", "330802198505052345", m.group(1), "手机号码格式有误"},
				{"13900000002", "330802198502302345", m.group(1), "身份证格式有误"},
				{"13900000002", "33080219850505234", m.group(1), "身份证格式有误"},
				{"13900000002", "330802198505052345", m.group(1).equals("111111") ? "222222" : "111111", "验证码错误"}};
		for (String[] c : cases) {
			type(two, R.id.personalcenter_registertwo_phonenum, c[0]);
			type(two, R.id.personalcenter_registertwo_cardnum, c[1]);
			type(two, R.id.personalcenter_registertwo_phonenumcheck, c[2]);
			two.findViewById(R.id.personalcenter_registertwo_registerrq).performClick();
			ok(dialogWith(c[3]));
		}
		// No failed attempt may have created the account.
		assertTrue(backend.where("accounts", "accountAlias", "wangwu01").isEmpty());
		type(two, R.id.personalcenter_registertwo_phonenumcheck, m.group(1));
		two.findViewById(R.id.personalcenter_registertwo_registerrq).performClick();
		ok(dialogWith("注册成功"));
		// Registration stores the phone from step two on the new account.
		assertEquals("13900000002", storedUser("wangwu01").getString("telephone"));
		// After success the app returns to the login screen, where the new name and password must
		// work.
		LoginActivity back = next(two, LoginActivity.class);
		logIn(back, "wangwu01", "abc_123");
		until(back::isFinishing);
		assertEquals("王五", Account.getInstance().getRealName());
		assertEquals("330802198505052345", Account.getInstance().getIdCard());
	}

	/**
	 * Logs in through the screens, then opens the centre from a fresh home, because the login
	 * screen finishes.
	 */
	private PersonalCenterActivity centreAfterLogIn() {
		LoginActivity login = loginFromHome();
		logIn(login, "zhangsan", "123456");
		until(login::isFinishing);
		MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		home.findViewById(R.id.accounts).performClick();
		return next(home, PersonalCenterActivity.class);
	}

	@Test
	public void theCentreShowsTheUserAndEachRowOpensItsScreen() {
		PersonalCenterActivity centre = centreAfterLogIn();
		assertEquals("张三", text(centre, R.id.personcenter_name));
		// A stored sex of "1" shows as 男.
		assertEquals("男", text(centre, R.id.personcenter_sex));
		Object[][] rows = {
				{R.id.registerTask, RegisterTaskActivity.class},
				{R.id.registerRecord, RegisterRecordActivity.class},
				{R.id.personalcenter_myFavView, CollectionActivity.class},
				{R.id.personalcenter_msgCenterView, MessageCenterActivity.class},
				{R.id.person_center, PersonalInfoActivity.class}};
		for (Object[] row : rows) {
			centre.findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity consumes the intent, so each row is checked against its own
			// start.
			Intent started = shadowOf(centre).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void theCentresLogOutButtonClearsTheAccountAndOpensHome() {
		PersonalCenterActivity centre = centreAfterLogIn();
		centre.findViewById(R.id.center_btnexit).performClick();
		// Logging out clears the id, finishes the centre, starts home, and the login label shows
		// again.
		assertNull(Account.getInstance().getAccountId());
		assertTrue(centre.isFinishing());
		MainMenuActivity home = next(centre, MainMenuActivity.class);
		assertEquals("用户登录", text(home, R.id.main_user_login));
	}

	@Test
	public void personalInfoShowsTheAccountAndEditsSaveWithTheSameOrANewPhone() throws Exception {
		PersonalCenterActivity centre = centreAfterLogIn();
		centre.findViewById(R.id.person_center).performClick();
		PersonalInfoActivity info = next(centre, PersonalInfoActivity.class);
		assertEquals("zhangsan", text(info, R.id.account_personimfor_name_view));
		assertEquals("张三", text(info, R.id.account_personimfor_realname_view));
		assertEquals("330802199001011234", text(info, R.id.account_personimfor_idcard_view));
		assertEquals("13800000001", text(info, R.id.account_personimfor_phone_view));
		info.findViewById(R.id.account_personal_changeBtn).performClick();
		PersonalInfoChangeActivity edit = next(info, PersonalInfoChangeActivity.class);
		// Only the social security card changes first; it must land in the backend and in Account.
		type(edit, R.id.account_personimfor_sscard_edit, "3308020099");
		edit.findViewById(R.id.account_personalinfo_edittrue).performClick();
		ok(dialogWith("修改成功"));
		assertEquals("3308020099", storedUser("zhangsan").getString("ssNumber"));
		assertEquals("3308020099", Account.getInstance().getSsCard());
		// Saving reopens the info screen, which must show the new card number.
		info = next(edit, PersonalInfoActivity.class);
		assertEquals("3308020099", text(info, R.id.account_personimfor_sscard_view));
		info.findViewById(R.id.account_personal_changeBtn).performClick();
		PersonalInfoChangeActivity edit2 = next(info, PersonalInfoChangeActivity.class);
		type(edit2, R.id.account_personimfor_phone_edit, "13900000009");
		// Choosing the woman option saves sex as "2" together with the new phone.
		edit2.findViewById(R.id.account_personimfor_woman).performClick();
		edit2.findViewById(R.id.account_personalinfo_edittrue).performClick();
		ok(dialogWith("修改成功"));
		assertEquals("13900000009", storedUser("zhangsan").getString("telephone"));
		assertEquals("2", storedUser("zhangsan").getString("sex"));
		assertEquals("13900000009", Account.getInstance().getPhoneNo());
		assertEquals("2", Account.getInstance().getSex());
	}
}
