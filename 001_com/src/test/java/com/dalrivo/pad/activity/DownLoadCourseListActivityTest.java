/*
 * Tests downloads from end to end. A lecture's download button in the bought-course screen starts
 * the download service, the list screen shows progress, and the result is checked on disk, in the
 * download table and in the videoInfo index. setUp builds UploadService itself and registers its
 * binder, and clickDownload delivers the start intents the screens send to onStartCommand, in
 * place of the system. screens collects every controller opened, so tearDown can destroy them all
 * before the service. Progress is polled: waitFor idles the main looper and sleeps until a
 * condition on the table or file holds, failing after 30 s.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrivo.IUploadService;
import com.dalrivo.UploadData;
import com.dalrivo.UploadService;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.model.Memory;
import com.db.DBHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Download a lecture of a bought course, pause and resume it, play and delete what was downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class DownLoadCourseListActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller opened through track lands here, so tearDown pauses, stops and destroys
	 * each one in the order it was opened.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private UploadService service;
	/**
	 * Counts up over every start delivered in one test, so each onStartCommand call gets a new id.
	 */
	private int startId;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a tablet with its SD card
		// the system creates the download service on the first bind or start; here the test hands it over
		service = Robolectric.buildService(UploadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
				service.onBind(null));
		// Home is set up first and tracked for tearDown, so the device id that each downloaded
		// file starts with is already written.
		screens.add(Robolectric.buildActivity(HomeActivity.class).setup()); // the launcher writes the device id
		AppTestSupport.settle();
		// This student's bought courses include 113, the course every test downloads from.
		AppTestSupport.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		service.onDestroy();
		AppTestSupport.reset();
	}

	/** my course 113, opened from the my-courses list */
	private MyjhCourseInfoActivity openCourse() {
		MyjhActivity my = track(Robolectric.buildActivity(MyjhActivity.class).setup()).get();
		AppTestSupport.settle();
		ListView list = (ListView) my.findViewById(R.id.myjh_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Course) list.getAdapter().getItem(i)).getCourseId().equals("113")) {
				list.performItemClick(null, i, i);
			}
		}
		// The item click for 113 has started the course's info screen, and that intent opens it
		// here.
		Intent open = shadowOf(my).getNextStartedActivity();
		MyjhCourseInfoActivity info = track(Robolectric.buildActivity(MyjhCourseInfoActivity.class, open).setup()).get();
		AppTestSupport.settle();
		return info;
	}

	private <T extends ActivityController<?>> T track(T c) {
		screens.add(c);
		return c;
	}

	/** clicks a lecture row's download button; returns the screen that opens, after the system has started the service */
	private Intent clickDownload(MyjhCourseInfoActivity info, int lecture) {
		LinearLayout rows = (LinearLayout) info.findViewById(R.id.kxap_list);
		rows.getChildAt(lecture).findViewById(R.id.courseinfo_down_btn).performClick();
		AppTestSupport.settle();
		Intent i;
		// The screens call startService, and the shadow queues those intents. The loop drains them
		// all, because one click can queue several, for example one per courseware of a
		// two-courseware lecture.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			Parcel p = Parcel.obtain(); // the service gets a copy, as through the system
			i.writeToParcel(p, 0);
			p.setDataPosition(0);
			// Each start gets the next startId.
			service.onStartCommand(Intent.CREATOR.createFromParcel(p), 0, ++startId);
			p.recycle();
		}
		return shadowOf(info).getNextStartedActivity();
	}

	private DownLoadCourseListActivity openList(Intent open) {
		assertEquals(DownLoadCourseListActivity.class.getName(), open.getComponent().getClassName());
		return track(Robolectric.buildActivity(DownLoadCourseListActivity.class, open).setup()).get();
	}

	/** a lecture with one courseware, downloaded to the end */
	private DownLoadCourseListActivity downloaded(int lecture, String file) {
		DownLoadCourseListActivity list = openList(clickDownload(openCourse(), lecture));
		// 4 is the table state the tests wait for as a finished download.
		waitFor("the download of " + file, () -> state(file) == 4);
		return list;
	}

	/** the task the service holds for a file */
	private UploadData task(String file) throws Exception {
		// Goes through the binder's AIDL interface, as a screen would, and matches tasks by
		// comparing CourseFileDatFilePath with the bare file name.
		for (UploadData d : IUploadService.Stub.asInterface(service.onBind(null)).getTaskList()) {
			if (file.equals(d.CourseFileDatFilePath)) {
				return d;
			}
		}
		return null;
	}

	/** idles the screens (timers, list layout, progress) until done */
	private static void waitFor(String what, BooleanSupplier done) {
		// The deadline is 30 s of real time. Each round advances the main looper's clock by 200
		// ms, running due timers and posted work, then sleeps 20 ms of real time so download
		// threads can make progress.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited 30 s for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				// An interrupt is rethrown as unchecked, because the lambda callers cannot throw
				// checked exceptions.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** idles the screens for 2.5 s, so the list's 1 s refresh timer (and its auto-resume) runs */
	private static void letTheTimerTick() {
		long later = System.currentTimeMillis() + 2500;
		// The looper's clock moves 200 ms per round while this waits 2.5 s of real time, so the
		// looper passes the 1 s timer many times.
		waitFor("the list's refresh timer to tick", () -> System.currentTimeMillis() > later);
	}

	/** the shown view with this id in the list's rows, or null */
	private static View shown(DownLoadCourseListActivity list, int id) {
		ListView rows = (ListView) list.findViewById(R.id.download_listid);
		// Only visible views count. A row's buttons are shown or hidden with its state, so finding
		// a visible one tells which state some row is in.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View v = rows.getChildAt(i).findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		return null;
	}

	/** the download table's state for a file, -1 when it has no row */
	private int state(String file) {
		// Scans every row of the table. If several rows share a path, the last one wins, and -1
		// means the path has no row at all.
		Cursor c = DBHelper.getInstance(app).getUpload();
		int state = -1;
		while (c.moveToNext()) {
			if (file.equals(c.getString(c.getColumnIndex("filepath")))) {
				state = c.getInt(c.getColumnIndex("state"));
			}
		}
		c.close();
		return state;
	}

	private static File video(String name) {
		return new File("/sdcard/dalrivo/video", name);
	}

	private static byte[] serverBytes(String file) throws Exception {
		try (InputStream in = new URL("http://www.eduapp.example/download/" + file).openStream()) {
			return in.readAllBytes();
		}
	}

	/** what a downloaded file holds: this device's id, then the server's file */
	private static byte[] withId(String id, byte[] content) {
		// The id's character count is used as its byte count, which holds for one-byte characters
		// such as the colon-separated hex ids used here.
		byte[] all = Arrays.copyOf(id.getBytes(), id.length() + content.length);
		System.arraycopy(content, 0, all, id.length(), content.length);
		return all;
	}

	@Test
	public void downloadRunsToCompletionAndIsNotRepeated() throws Exception {
		String file = "v113_02_1.mp4";
		MyjhCourseInfoActivity info = openCourse();
		DownLoadCourseListActivity list = openList(clickDownload(info, 1));
		waitFor("the download", () -> state(file) == 4);

		// The file must equal the device id followed by exactly the server's bytes, so the
		// download neither lost nor repeated any part.
		assertArrayEquals(withId(Memory.padID, serverBytes(file)), Files.readAllBytes(video(file).toPath()));
		assertEquals("高一数学同步精讲" + list.getString(R.string.padv3_downloadfinish), ShadowToast.getTextOfLatestToast());
		waitFor("the finished row", () -> shown(list, R.id.download_item_playvideo) != null);
		// No visible delete button means no row is still in progress.
		assertNull(shown(list, R.id.ibtndelvideo)); // no row left in progress
		// Finishing a download also adds the file's name to the videoInfo index file.
		assertTrue(new String(Files.readAllBytes(new File(BundleFlag.videoInfo).toPath()), "UTF-8").contains(file));

		// the same lecture again: refused, and the download task ends
		clickDownload(info, 1);
		assertEquals("该文件已经存在，请不要重复下载", ShadowToast.getTextOfLatestToast());
		// The refused repeat adds no second row to the download table.
		assertEquals(1, DBHelper.getInstance(app).getUpload().getCount());
	}

	@Test
	public void repeatedOrSeventhDownloadIsRefusedWithoutHanging() {
		MyjhCourseInfoActivity info = openCourse();
		clickDownload(info, 1);
		// The second click comes while the first download is still running, so it is refused and
		// only one unfinished row exists.
		clickDownload(info, 1);
		assertEquals("该文件正在下载，请不要重复下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DBHelper.getInstance(app).getNotFinish().getCount());

		clickDownload(info, 0); // two coursewares
		clickDownload(info, 2);
		clickDownload(info, 3); // two coursewares
		// 1 + 2 + 1 + 2 = 6 unfinished rows, one per courseware of lectures 1, 0, 2 and 3.
		assertEquals(6, DBHelper.getInstance(app).getNotFinish().getCount());
		clickDownload(info, 4);
		// At 6 unfinished downloads, the next click is refused with the count in its toast and
		// queues nothing.
		assertEquals("请稍后下载，目前有6个文件正在下载中", ShadowToast.getTextOfLatestToast());
		assertEquals(6, DBHelper.getInstance(app).getNotFinish().getCount());
	}

	@Test
	public void pauseStaysPausedResumeGivesTheWholeFileAndDeleteRemovesIt() throws Exception {
		String first = "v113_01_1.mp4";
		String second = "v113_01_2.mp4"; // the lecture's two coursewares, queued together
		MyjhCourseInfoActivity info = openCourse();
		Intent open = clickDownload(info, 0);
		UploadData one = task(first);
		UploadData two = task(second);
		DownLoadCourseListActivity list;
		long part1;
		long part2;
		// holding a task's lock stalls its download after the first kilobyte, like a slow network
		synchronized (one) {
			synchronized (two) {
				list = openList(open);
				waitFor("the first bytes", () -> video(first).length() > Memory.padID.length());
				shown(list, R.id.download_item_ibtnStop).performClick(); // the next one starts
				waitFor("the second's first bytes", () -> video(second).length() > Memory.padID.length());
				shown(list, R.id.download_item_ibtnStop).performClick();
				part1 = video(first).length();
				part2 = video(second).length();
			}
		}
		// After the locks are released, the timer ticks. Neither paused file may grow, even with
		// the list's auto-resume running.
		letTheTimerTick();
		assertEquals(part1, video(first).length());
		assertEquals(part2, video(second).length());
		// A pause leaves the task in state 1 and its table row in state 3.
		assertEquals(1, one.getState());
		assertEquals(1, two.getState());
		assertEquals(3, state(first));
		assertEquals(3, state(second));
		assertNull(shown(list, R.id.download_item_ibtnStop));

		// the first resumed runs to its end; the paused second stays paused after that
		shown(list, R.id.download_item_ibtnContiunue).performClick();
		waitFor("the resumed download", () -> state(first) == 4);
		letTheTimerTick();
		// Resuming one task does not start the other: after the first finishes and the timer
		// ticks, the second is still paused and the same size.
		assertEquals(part2, video(second).length());
		assertEquals(1, two.getState());
		assertArrayEquals(withId(Memory.padID, serverBytes(first)), Files.readAllBytes(video(first).toPath()));
		shown(list, R.id.download_item_ibtnContiunue).performClick();
		waitFor("the second download", () -> state(second) == 4);
		assertArrayEquals(withId(Memory.padID, serverBytes(second)), Files.readAllBytes(video(second).toPath()));

		// a download in progress deleted from the list
		String other = "v113_05_1.mp4";
		// Lecture row 4 has one courseware, so this single task is the only one stalled by its
		// lock.
		open = clickDownload(info, 4);
		synchronized (task(other)) {
			list = openList(open);
			waitFor("the first bytes", () -> video(other).length() > Memory.padID.length());
			shown(list, R.id.ibtndelvideo).performClick();
		}
		// One second of looper time lets the work the delete posted finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(video(other).exists());
		// Deleting removes all three: the file on the card, the table row and the service's task.
		assertEquals(-1, state(other));
		assertNull(task(other));
		assertNull(shown(list, R.id.ibtndelvideo));
	}

	@Test
	public void downloadedVideoPlaysOfflineOnThisDeviceOnly() throws Exception {
		String file = "v113_06_1.mp4";
		downloaded(5, file);
		byte[] content = serverBytes(file);
		// no network: the launcher hands over to the offline screen, whose download button opens the list
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is saved, so it can be restored at the end of the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network, Home starts the offline screen as its next activity, and that intent
		// opens it.
		HomeActivity home = track(Robolectric.buildActivity(HomeActivity.class).setup()).get();
		BreakOffWifiActivity off = track(Robolectric.buildActivity(BreakOffWifiActivity.class,
				shadowOf(home).getNextStartedActivity()).setup()).get();
		off.findViewById(R.id.offline_btn_dl).performClick();
		DownLoadCourseListActivity list = openList(shadowOf(off).getNextStartedActivity());
		waitFor("the finished row", () -> shown(list, R.id.download_item_playvideo) != null);

		shown(list, R.id.download_item_playvideo).performClick();
		Intent[] play = new Intent[1];
		// Playing starts the player only after some delay, so the intent is captured in an array
		// because a lambda cannot assign a local variable.
		waitFor("the player", () -> (play[0] = shadowOf(list).getNextStartedActivity()) != null);
		assertEquals(Player.class.getName(), play[0].getComponent().getClassName());
		// The url is the path of a copy that holds the server's bytes without the device-id
		// prefix.
		File copy = new File(play[0].getStringExtra("url"));
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
		// sent to the background and back, it plays on; closed, its decrypted copy goes
		ActivityController<Player> player = Robolectric.buildActivity(Player.class, play[0]).setup().pause().stop();
		assertTrue(copy.exists());
		// Only destroying the player removes the copy.
		player.restart().start().resume().pause().stop().destroy();
		assertFalse(copy.exists());

		// the same lecture as downloaded on another device
		Files.write(video(file).toPath(), withId("0A:1B:2C:3D:4E:5F", content));
		shown(list, R.id.download_item_playvideo).performClick();
		waitFor("the refusal", () -> list.getString(R.string.EquipmentError).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());
		// The refused play leaves no copy, named "d" plus the file name, on the card.
		assertFalse(video("d" + file).exists());

		// the file gone from the card: nothing to play, and the user is told
		assertTrue(video(file).delete());
		shown(list, R.id.download_item_playvideo).performClick();
		waitFor("the message", () -> "视频文件读取失败，无法播放".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());

		// the network back, the list's footer opens Home again
		shadowOf(cm).setActiveNetworkInfo(online);
		list.findViewById(R.id.bth_01).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletedVideoLeavesTheListTableDiskAndIndex() throws Exception {
		String file = "v113_08_1.mp4";
		DownLoadCourseListActivity list = downloaded(7, file);
		waitFor("the finished row", () -> shown(list, R.id.download_item_deletevideo) != null);
		shown(list, R.id.download_item_deletevideo).performClick();
		// The delete asks for confirmation, and only its positive button removes anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertNull(shown(list, R.id.download_item_deletevideo));
		assertEquals(-1, state(file));
		assertFalse(video(file).exists());
		// Deleting a finished video also removes its name from the videoInfo index.
		assertFalse(new String(Files.readAllBytes(new File(BundleFlag.videoInfo).toPath()), "UTF-8").contains(file));
	}
}
