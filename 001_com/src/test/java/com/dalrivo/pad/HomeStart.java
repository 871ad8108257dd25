/*
 * Opens the home screen in a 1024 by 768 dp landscape configuration with real drawing, against a
 * school server process started once for the class. It prints the gallery's advert count, the
 * course rows, the visible texts and any dialog, then saves a PNG of the window. The steps must
 * run in order: open and settle, wait for pictures, force a layout, read, then draw.
 */
package com.dalrivo.pad;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalrivo.pad.activity.HomeActivity;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.model.listview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: the launcher screen on a landscape tablet (Robolectric plays the device) against the stand-in
 * server. Prints what the screen shows and writes a screenshot to target/home.png. Not a test (its name keeps
 * the normal test run from running it):
 * mvn -q verify -Dtest=HomeStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

	/**
	 * A class rule, so one server process serves the whole class and is stopped after it.
	 */
	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Test
	public void start() throws Exception {
		// setup runs create, start and resume, so the screen has started its loading tasks by the
		// time settle is called.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		assertNotNull("the home screen did not open", home.findViewById(R.id.homeCourseList));
		// the pictures come on the image loaders' own threads: give them a moment
		for (int i = 0; i < 20; i++) {
			// Twenty rounds of 100 ms, about two seconds in all, each followed by running what the
			// loader threads posted to the main looper.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = home.getWindow().getDecorView();
		// lay out at the screen's size (a no-op when the window has done it), then read and draw
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() > 0 ? decor.getWidth() : 1024, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight() > 0 ? decor.getHeight() : 768, View.MeasureSpec.EXACTLY));
		// Measured exactly at the window's size, or at 1024 by 768 when the window has no size
		// yet, so the texts and the drawing have real bounds.
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());

		System.out.println("==== home screen ====");
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery1);
		System.out.println("adverts in the gallery: " + (gallery.getAdapter() == null ? 0 : gallery.getAdapter().getCount()));
		XListView list = (XListView) home.findViewById(R.id.homeCourseList);
		ListAdapter rows = list.getAdapter();
		System.out.println("course rows:");
		// getAdapter can return a wrapper that also counts the XListView header and footer rows;
		// their items are not Course objects, so the instanceof check skips them.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Course) {
				Course c = (Course) rows.getItem(i);
				System.out.println("  " + c.getName() + " | " + c.getTeacherName() + " | " + c.getFee());
			}
		}
		System.out.println("texts on screen:");
		printTexts(decor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog over the screen:");
			printTexts(dialog.getWindow().getDecorView());
		}

		// The drawing yields real pixels because of the NATIVE graphics mode; the white fill shows
		// under transparent parts of the window.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		// target is resolved against the working directory of the test run.
		File png = new File("target/home.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}

	/** the texts of the visible TextViews (buttons too), in tree order; a view laid out with no height is not seen */
	private static void printTexts(View v) {
		// A view that was never laid out still counts as visible, since only a laid-out zero
		// height hides it; a hidden parent hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE || (v.isLaidOut() && v.getHeight() == 0)) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
