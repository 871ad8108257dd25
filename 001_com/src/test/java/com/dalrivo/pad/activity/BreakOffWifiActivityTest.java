/*
 * Runs each online screen with no active network and checks that it starts the offline screen and
 * finishes itself. It then checks that only the offline screen's download button leads anywhere.
 * setUp builds the download service by hand and registers its binder, so any screen that binds to
 * UploadService gets this instance. tearDown destroys the service, and AppTestSupport.reset runs
 * on both sides so no app state carries between tests.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.dalrivo.UploadService;
import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With no network the online screens hand over to the offline screen, which opens only the download list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class BreakOffWifiActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private UploadService service;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		// The external storage state is set to mounted before any screen is opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric does not create the service on bind. Building it here and registering its
		// binder for the component makes every bindService call reach this one instance.
		service = Robolectric.buildService(UploadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
				service.onBind(null));
		// A null active network is what all these screens must treat as offline. It is set before
		// any activity is built, so every screen sees it from onCreate.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@After
	public void tearDown() {
		service.onDestroy();
		AppTestSupport.reset();
	}

	@Test
	public void offlineScreenOpensOnlyTheDownloadList() {
		// Each screen is only created, never started or resumed. The hand-over to the offline
		// screen must therefore happen during onCreate, together with finish().
		for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, CourseActivity.class,
				CourseInfoActivity.class, MyjhActivity.class, MyInfoActivity.class)) {
			Activity a = Robolectric.buildActivity(screen).create().get();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screen.getSimpleName(), BreakOffWifiActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(a.isFinishing());
		}

		BreakOffWifiActivity off = Robolectric.buildActivity(BreakOffWifiActivity.class).setup().get();
		// Each of the four online buttons must show the check-network toast and start nothing. The
		// toast is reset before every click, so a toast left from the previous button cannot pass
		// the check.
		for (int button : new int[] { R.id.offline_btn_index, R.id.offline_btn_free, R.id.offline_btn_pay, R.id.offline_btn_my }) {
			ShadowToast.reset();
			off.findViewById(button).performClick();
			assertEquals(off.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(off).getNextStartedActivity());
		}

		off.findViewById(R.id.offline_btn_dl).performClick();
		Intent dl = shadowOf(off).getNextStartedActivity();
		assertEquals(DownLoadCourseListActivity.class.getName(), dl.getComponent().getClassName());
		// The list is built from the intent the button started, so any extras the offline screen
		// puts in it are kept.
		ActivityController<DownLoadCourseListActivity> list = Robolectric.buildActivity(DownLoadCourseListActivity.class, dl).setup();
		AppTestSupport.settle();
		// With nothing downloaded in this test, the list must load into an empty adapter instead
		// of failing without a network.
		assertEquals(0, ((ListView) list.get().findViewById(R.id.download_listid)).getAdapter().getCount());
		// The list is paused, stopped and destroyed here, so its timers and service binding end
		// before tearDown destroys the service.
		list.pause().stop().destroy();
	}
}
