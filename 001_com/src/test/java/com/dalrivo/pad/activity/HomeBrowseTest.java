/*
 * Drives Home's XListView as a user would: synthetic touch events make the pull-to-refresh, and a
 * footer click asks for the next page. The test checks the adapter's course ids against HOME, the
 * order the test server returns. ids and expected turn the adapter and a prefix of HOME into
 * space-separated strings, so one assertEquals shows the whole list when it fails. The second test
 * selects and clicks gallery items to check the dot indicator and the links they start. Every UI
 * action is followed by AppTestSupport.settle before anything is asserted.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.model.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pull-refresh and paging of Home's list with its course rows, adverts, the version check with an equal version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class HomeBrowseTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	/** the courses on Home in the server's order (onHome in its data) */
	static final String[] HOME = { "101", "102", "103", "105", "108", "109", "113", "115", "118", "121", "122", "124" };

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/**
	 * Walks the course adapter rather than the list view, so the list's header and footer rows are
	 * never counted; trim drops the trailing space, and an empty adapter gives an empty string.
	 */
	private static String ids(HomeActivity home) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < home.courseListAdapter.getCount(); i++) {
			s.append(((Course) home.courseListAdapter.getItem(i)).getCourseId()).append(' ');
		}
		return s.toString().trim();
	}

	/**
	 * Arrays.copyOf pads with nulls past HOME's twelve entries, and join writes those as "null",
	 * so n must stay at most 12; for example, expected(3) is "101 102 103".
	 */
	private static String expected(int n) {
		return String.join(" ", java.util.Arrays.copyOf(HOME, n));
	}

	/**
	 * Down time and event time are the same uptime and x is fixed at 100, so only y varies; the
	 * event is recycled after dispatch because obtain takes it from a shared pool.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** the user scrolls to the list's end and taps its footer ("more") */
	private static void loadMore(XListView list) {
		// The list's adapter is the wrapper that adds the header and footer, so its last position
		// is the footer row.
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		list.setSelection(all.getCount() - 1);
		// Measuring and laying out at the list's current size applies the selection, so the
		// footer's views are in place before they are clicked.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		((ViewGroup) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		AppTestSupport.settle();
	}

	@Test
	public void refreshKeepsOnePageAndPagingStopsAtTheCount() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		// the server's version equals versionCode: no update dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(expected(10), ids(home));

		// pull down from the top and let go: page 1 again, not appended
		XListView list = (XListView) home.findViewById(R.id.homeCourseList);
		// A DOWN at y 100, MOVEs to 200 and then 600, and an UP make one 500-pixel downward drag
		// from the top of the list, followed by a release.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
		AppTestSupport.settle();
		// Still ten ids, not twenty: the refresh replaced page 1 instead of appending it.
		assertEquals(expected(10), ids(home));

		// The second page brings only 122 and 124, making twelve; one more request keeps twelve
		// and shows the course_NoMore toast.
		loadMore(list);
		assertEquals(expected(12), ids(home));
		loadMore(list);
		assertEquals(expected(12), ids(home));
		assertEquals(home.getString(R.string.course_NoMore), ShadowToast.getTextOfLatestToast());

		// a discounted row (103: 150, now 99) shows its discount price and days; a plain one (102) hides them
		View row = home.courseListAdapter.getView(2, null, list);
		// Position 2 is 103, the third id in HOME; position 1 below is 102.
		TextView discount = (TextView) row.findViewById(R.id.courseListItemDiscountPrice);
		assertEquals(View.VISIBLE, discount.getVisibility());
		assertEquals("优惠价：99学币", discount.getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.courseListItemDiscountDays).getVisibility());
		assertEquals("价格：150学币", ((TextView) row.findViewById(R.id.courseListItemPrice)).getText().toString());
		row = home.courseListAdapter.getView(1, null, list);
		// The plain row's discount price must be INVISIBLE, not GONE, so hiding it by removing it
		// from the layout would fail here.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.courseListItemDiscountPrice).getVisibility());
	}

	@Test
	public void advertOpensItsLinkAndTheDotsFollow() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery1);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.dian_linearlay);

		// Selecting item 2 must give dot 2 the current-point drawable and leave dot 0 with the
		// plain one; the drawables are compared by the resource id they were created from.
		gallery.setSelection(2);
		AppTestSupport.settle();
		assertEquals(R.drawable.v2_feature_point_cur, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.v2_feature_point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// Position 1 is the server's second advert, whose link must open as an ACTION_VIEW intent.
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.eduapp.example/topic/exam.html", link.getDataString());
		// past the server's three adverts, the built-in fourth
		gallery.performItemClick(gallery.getSelectedView(), 3, 3);
		// getNextStartedActivity removes each intent it returns, so this reads the one started by
		// the second click.
		assertEquals(home.getString(R.string.homeAD_4), shadowOf(home).getNextStartedActivity().getDataString());
	}
}
