/*
 * Covers the app start. The welcome screen hands over to home, the backend's version is stored in
 * the Account params, a newer backend version brings up a prompt, and home starts a service that
 * fills a SQLite cache of hospitals and departments. startFromLauncher builds the welcome
 * activity, waits for it to start the next screen and finish, and returns the home it launched.
 * setUp clears the shared params so that values such as currentVersion are absent when each test
 * starts.
 */
package com.fenrivan.regionmt;

import static com.fenrivan.regionmt.AppTestSupport.backend;
import static com.fenrivan.regionmt.AppTestSupport.next;
import static com.fenrivan.regionmt.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenrivan.regionmt.common.MemoryCacheUtil;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.main.MainMenuService;
import com.fenrivan.regionmt.main.MainWelcomeActivity;
import com.fenrivan.regionmt.personalcenter.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import regionmt.backend.Backend;

/** The start: launcher → version check → home, the update prompt, and the cache service. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Account.getInstance().getParams().clear();
	}

	private MainMenuActivity startFromLauncher() {
		MainWelcomeActivity welcome = Robolectric.buildActivity(MainWelcomeActivity.class).setup().get();
		// Peeks instead of popping, so next can still take the same intent afterwards.
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertTrue(welcome.isFinishing());
		return next(welcome, MainMenuActivity.class);
	}

	@Test
	public void launcherOpensHomeWithTheBackendsVersionAndNoPrompt() {
		MainMenuActivity home = startFromLauncher();
		assertEquals("1.0.0.1", Account.getInstance().getParams().get("currentVersion"));
		assertEquals("健康衢州", ((TextView) home.findViewById(R.id.title)).getText().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager_main);
		assertNotNull(pager.getAdapter());
		assertNotNull(home.findViewById(R.id.main_diagnose_style));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backOnTheWelcomeScreenOpensNoHome() throws Exception {
		ActivityController<MainWelcomeActivity> welcome = Robolectric.buildActivity(MainWelcomeActivity.class).setup();
		welcome.pause().stop().destroy();
		// Sleeps, then idles the main looper so that work the welcome screen queued gets its
		// chance to run; after pause, stop and destroy, no screen may have been started.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(welcome.get()).peekNextStartedActivity());
	}

	@Test
	public void aNewerVersionOnTheBackendIsPromptedOnce() throws Exception {
		backend.table("version").getJSONObject(0).put("version", "1.0.0.2");
		startFromLauncher();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
		assertTrue(textOf(prompt).contains("1.0.0.2"));
		prompt.dismiss();
		// Reset so the null check sees only dialogs from the second home; none may appear even
		// though the backend still reports the newer version.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeFillsTheCacheOfHospitalsAndDepartments() {
		MainMenuActivity home = startFromLauncher();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records the service start without running the service, so the test builds it
		// from that intent and calls create itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		Robolectric.buildService(MainMenuService.class, started).create();
		// The cache version preference reads "1" once the fill has finished; waiting for it keeps
		// the queries below off a half-filled database.
		until(() -> app.getSharedPreferences("regionmt_memoryCacheVersion", Context.MODE_PRIVATE)
				.getString("memoryCacheVersion", "").equals("1"));
		SQLiteDatabase db = new MemoryCacheUtil(home).getReadableDatabase();
		assertEquals(3, count(db, "select * from hospital", new String[0]));
		assertEquals(4, count(db, "select * from depart where orgCode = ?", new String[] {"330801001"}));
		try (Cursor c = db.rawQuery("select orgName from hospital where orgCode = ?", new String[] {"330801002"})) {
			assertTrue(c.moveToFirst());
			assertEquals("衢州市中医医院", c.getString(0));
		}
		// The cache of this version is filled: home does not start the service again.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// The earlier start intent was already popped, so null here means the second home started
		// no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	private static int count(SQLiteDatabase db, String sql, String[] args) {
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.getCount();
		}
	}

	/** Every text the dialog shows. */
	static String textOf(Dialog dialog) {
		StringBuilder all = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), all);
		return all.toString();
	}

	/**
	 * Depth-first walk from the decor view, appending each TextView's text and a newline; buttons
	 * are included because Button extends TextView.
	 */
	private static void collect(android.view.View view, StringBuilder all) {
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), all);
			}
		}
	}
}
