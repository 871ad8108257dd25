/*
 * Reaches the course list the way a user does, through a Home foot tab, and checks which courses
 * it shows as filters change. openTab asserts that the tab started CourseActivity, then opens it
 * with that same intent. ids joins the adapter's course ids into one space-separated string, so
 * both order and content are checked, and an empty list gives "". click settles after each tap, so
 * the reload a filter causes is done before the ids are read.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.entity.Course;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Free courses (bth_02) and paid courses filtered by grade, subject and class (bth_03). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CourseListTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/** opens Home, taps a foot tab and opens the course screen it starts */
	private static CourseActivity openTab(int tab) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		home.findViewById(tab).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
		CourseActivity list = Robolectric.buildActivity(CourseActivity.class, next).setup().get();
		AppTestSupport.settle();
		return list;
	}

	private static String ids(CourseActivity list) {
		StringBuilder s = new StringBuilder();
		// Reads the activity's courseListAdapter field directly instead of the ListView, so the
		// header row is never counted as a course.
		for (int i = 0; i < list.courseListAdapter.getCount(); i++) {
			s.append(((Course) list.courseListAdapter.getItem(i)).getCourseId()).append(' ');
		}
		return s.toString().trim();
	}

	private static void click(CourseActivity list, int id) {
		list.findViewById(id).performClick();
		// Without settle, the ids would be read from the list as it was before the tap.
		AppTestSupport.settle();
	}

	@Test
	public void freeTabListsEveryFreeCourseWithoutFilters() {
		CourseActivity list = openTab(R.id.bth_02);
		assertEquals(View.GONE, list.findViewById(R.id.course_scroll_view).getVisibility());
		// isShown is false when the view or any ancestor is hidden, so filters inside the gone
		// scroll view count as not shown.
		assertFalse(list.findViewById(R.id.grede_h_Three).isShown()); // no grade or subject filter either
		assertFalse(list.findViewById(R.id.course_subject_all).isShown());
		assertEquals("101 106 111 115 120 124", ids(list));
		assertEquals(View.GONE, list.findViewById(R.id.course_list_no_data).getVisibility());
	}

	@Test
	public void paidTabFiltersByGradeSubjectAndClass() {
		CourseActivity list = openTab(R.id.bth_03);
		assertEquals(View.VISIBLE, list.findViewById(R.id.course_scroll_view).getVisibility());
		// the class buttons come from the server (IGetCourseFirstClass), after the fixed "all"
		LinearLayout classes = (LinearLayout) list.findViewById(R.id.classLineerLayout);
		StringBuilder names = new StringBuilder();
		// Ids 1, 2, 3 and 6 are looked up as view ids inside this layout, so each class button's
		// view id is its class id from the server.
		for (int id : new int[] { 1, 2, 3, 6 }) {
			names.append(((TextView) classes.findViewById(id)).getText()).append(' ');
		}
		assertEquals("同步精讲 专题突破 中考冲刺 高考冲刺 ", names.toString());
		// first load: grade 6 (高三), every subject and class, paid only
		assertEquals("121 122 123 125", ids(list));

		click(list, R.id.grede_m_One);
		assertEquals("102 103 104", ids(list));
		// 初一 math is free only: no paid course
		click(list, R.id.subjectShuXue);
		// An empty result gives the empty string, and the no-data view must become visible.
		// Choosing all subjects hides it again.
		assertEquals("", ids(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.course_list_no_data).getVisibility());
		click(list, R.id.course_subject_all);
		assertEquals("102 103 104", ids(list));
		assertEquals(View.GONE, list.findViewById(R.id.course_list_no_data).getVisibility());
		// 2 here is the id of the class button read above, not a resource id.
		click(list, 2); // 专题突破
		assertEquals("103", ids(list));
		click(list, R.id.courseClassAll);
		assertEquals("102 103 104", ids(list));

		ListView rows = (ListView) list.findViewById(R.id.courseListView);
		// Position 2 is the second course, 103, because the header takes position 0.
		rows.performItemClick(null, 2, 2); // the header row comes first
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("103", info.getStringExtra("courseId"));
	}
}
