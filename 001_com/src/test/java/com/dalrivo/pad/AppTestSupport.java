/*
 * Shared helpers for Robolectric screen tests. reset wipes static app state and the app's files,
 * and login drives the login screen to get a logged-in student. settle waits until background
 * worker threads and the main looper go quiet. login calls settle itself, and tests call it after
 * any action that starts a task.
 */
package com.dalrivo.pad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.activity.LoginActivity;
import com.dalrivo.pad.model.Memory;
import com.db.DBHelper;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What every screen test needs: waiting for the screens' tasks, a fresh install, and a logged-in student. */
public class AppTestSupport {

	/** where the app writes on the device */
	public static final File APP_DIR = new File("/sdcard/dalrivo");

	private AppTestSupport() {
	}

	/**
	 * Waits until every task worker (BaseActivity names them "BaseActivity.task-<id>") has ended and the main
	 * looper has run what they posted, including tasks those posts start; fails after 30 s.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 30000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			boolean busy = false;
			// Workers are found by thread name, so a thread named any other way is not waited for.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("BaseActivity.task-") && t.isAlive()) {
					busy = true;
					try {
						// Joins with the time left, but at least 1 ms, because join(0) would wait
						// with no limit.
						t.join(Math.max(1, end - System.currentTimeMillis()));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						fail("interrupted while waiting for " + t.getName());
					}
				}
			}
			// Runs posted main-thread work after the joins; the outer loop repeats because that
			// work can start new workers, and workers can post again.
			if (!main.isIdle()) {
				busy = true;
				main.idle();
			}
			if (!busy) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the app's tasks did not end within 30 s");
			}
		}
	}

	/** clears the static state a previous test left and the app's files: each test starts like a fresh install */
	public static void reset() {
		BaseActivity.activities.clear();
		EUtil.closeProgressBar();
		Memory.clearMemory();
		Memory.mobile = ""; // login sets these, clearMemory keeps them
		Memory.email = "";
		Memory.myAct = null;
		BundleFlag.list.clear();
		// Closes the database helper before the files are deleted.
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		delete(APP_DIR);
	}

	private static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, so the recursion stops there
		// and the delete still runs.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** logs in on the login screen, as a student does (UserLoginAction, then the login report); fails if refused */
	public static void login(String mobile, String password) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.login_usename)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		settle();
		if (!Memory.isLogin) {
			fail("could not log in as " + mobile);
		}
		// the login screen has opened Home: drop that start so a test sees only its own screens' starts
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		// The pending starts were drained above; tearing the controller down ends the login
		// screen's lifecycle so it does not linger into the test.
		controller.pause().stop().destroy();
	}
}
