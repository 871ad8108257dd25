/*
 * Runs Home against a server whose data announces version 2 as a forced update pointing at APK.
 * The version check on Home's start shows a non-cancelable dialog; confirming it downloads the apk
 * under a ProgressDialog, stores it in the app's files directory and starts the package installer
 * on it. The failure test calls downAPK directly with a package the server lacks. It expects the
 * progress dialog closed, a failure toast, no installer and no file. Both tests poll the main
 * looper because the download finishes on another thread and posts back.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.action.CheckVersionForServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A newer, forced version on the server: the dialog, the apk download with its progress, the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class VersionCheckTest {

	/**
	 * The package the rewritten data points at; the first test also fetches it directly to compare
	 * bytes.
	 */
	static final String APK = "http://www.eduapp.example/apk/padv3_2.apk";

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule(newerVersion());

	/** the shipped data with version 2, update forced */
	private static String newerVersion() {
		try (InputStream in = SchoolServerRule.class.getClassLoader().getResourceAsStream("standin/server/data.json")) {
			// Matches the shipped entry with versionId 1, updateType 0 and any url, allowing
			// whitespace between the fields, and replaces it with version 2, forced, at APK. If
			// nothing matches, replaceFirst leaves the data unchanged and the dialog assertions
			// fail.
			String data = new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replaceFirst("\"versionId\": \"1\",\\s*\"updateType\": \"0\",\\s*\"url\": \"[^\"]*\"",
							"\"versionId\": \"2\", \"updateType\": \"1\", \"url\": \"" + APK + "\"");
			// The temporary file is removed when the JVM exits; only its path goes to the rule.
			File f = File.createTempFile("data-version", ".json");
			f.deleteOnExit();
			Files.write(f.toPath(), data.getBytes(StandardCharsets.UTF_8));
			return f.getPath();
		} catch (Exception e) {
			// Any failure, including a missing resource (in is then null and readAllBytes throws),
			// surfaces as an IllegalStateException while the class loads.
			throw new IllegalStateException(e);
		}
	}

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	@Test
	public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		// No login is needed for the version check to run.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		assertTrue(ask.isShowing());
		assertEquals(home.getString(R.string.checkversion_update_info_1), shadowOf(ask).getMessage().toString());
		// A forced update cannot be dismissed.
		assertFalse(shadowOf(ask).isCancelable());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work show the progress dialog before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertEquals(home.getString(R.string.checkversion_downapk_downloading), shadowOf(progress).getTitle().toString());

		Intent install = null;
		// Polls at most 300 times at 50 ms each (about 15 s), idling the main looper so the
		// download's posted progress and completion run, and stops once an activity has been
		// started.
		for (int i = 0; i < 300 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(home).getNextStartedActivity();
		}
		assertNotNull("the installer was not opened", install);
		// One more idle runs the dismissal that may be posted after the installer starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file's path is taken from the intent's data URI.
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		assertEquals("padv3_2.apk", apk.getName());
		// kept in the app's own folder, where no other app can change it
		assertEquals(home.getFilesDir(), apk.getParentFile());
		byte[] served;
		try (InputStream in = new URL(APK).openStream()) {
			served = in.readAllBytes();
		}
		// The dialog's maximum equals the served length, so progress is counted in bytes, and the
		// saved file matches the served bytes exactly.
		assertEquals(served.length, ((ProgressDialog) progress).getMax());
		assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void failedDownloadIsReportedAndNothingIsInstalled() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		// a package the server does not have: it answers 404
		new CheckVersionForServer().downAPK("http://www.eduapp.example/apk/padv3_9.apk", home);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Uses the same polling as above, but ends when the progress dialog closes.
		for (int i = 0; i < 300 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals("下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// A failed download leaves no partial file behind.
		assertFalse(new File(home.getFilesDir(), "padv3_9.apk").exists());
	}
}
