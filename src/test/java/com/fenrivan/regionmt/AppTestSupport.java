package com.fenrivan.regionmt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.main.MainWelcomeActivity;
import com.fenrivan.regionmt.personalcenter.Account;

import regionmt.backend.Backend;

/** Shared steps of the tests: the running backend stand-in and waiting for the app's threads. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** The backend stand-in on the port ipConfig.properties names, with its seed data reloaded. */
	public static Backend backend() {
		Backend backend = Backend.shared();
		// Reloads the seed rows so every test starts from the same data.
		backend.reset();
		return backend;
	}

	/** Runs the main looper until the condition holds (the app's network threads post to it). */
	public static void until(Callable<Boolean> condition) {
		// Polls for up to 20 s, every 50 ms. Each idle runs what background threads have posted to
		// the main looper.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				// A null result counts as not yet reached.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// An exception from the condition or an interrupted sleep fails the test as an
			// AssertionError.
			throw new AssertionError(e);
		}
		fail("condition not reached in time");
	}

	/** Home, reached from the launcher as a user starts the app. */
	public static MainMenuActivity home() {
		MainWelcomeActivity welcome = Robolectric.buildActivity(MainWelcomeActivity.class).setup().get();
		// The welcome screen starts home after its own delay, so the start is awaited.
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return next(welcome, MainMenuActivity.class);
	}

	/** The seeded user zhangsan (complete profile), as LoginActivity leaves the account. */
	public static void logIn() {
		Account a = Account.getInstance();
		// Sets account fields only, with no backend call, so tests using it skip the login screen.
		a.setAccountId("1001");
		a.setLoginName("zhangsan");
		a.setRealName("张三");
		a.setSex("1");
		a.setIdCard("330802199001011234");
		a.setPhoneNo("13800000001");
		a.setLoginflag("退出登录");
	}

	/** Builds and starts the activity the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The intent is taken off the queue, so a second call for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " but got " + intent);
		}
		// Built from the intent, so its extras reach the new activity.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
