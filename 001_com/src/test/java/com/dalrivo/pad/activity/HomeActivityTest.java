/*
 * Starts HomeActivity against the class's test server, then asks that same server through
 * CourseAction and AdvertsAction for what Home should show, and compares the answers item by item
 * with Home's course adapter, its adList and its gallery. Because reset runs both before and after
 * each test, every test starts and ends from AppTestSupport's reset state.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Gallery;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.action.AdvertsAction;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.entity.Adverts;
import com.dalrivo.pad.entity.Course;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The launcher screen lists the server's first page of courses and its adverts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class HomeActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	@Test
	public void homeListsFirstPageAndAdverts() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();

		CourseAction courses = new CourseAction();
		// Page 0 with a size of 10 is fetched directly, so the server's own answer is the
		// reference and no course ids are written into the test.
		List<Course> page = courses.getCourseData(courses.IGetHomeCourseListForServer(0, 10));
		assertEquals(10, page.size());
		// The adapter must hold exactly that page; a list with the page appended twice, or with a
		// later page added, would fail on the count.
		assertEquals(page.size(), home.courseListAdapter.getCount());
		for (int i = 0; i < page.size(); i++) {
			Course shown = (Course) home.courseListAdapter.getItem(i);
			assertEquals(page.get(i).getCourseId(), shown.getCourseId());
			assertEquals(page.get(i).getName(), shown.getName());
		}

		AdvertsAction adverts = new AdvertsAction();
		List<Adverts> fromServer = adverts.IGetHomeAdvertsListJsonData(
				adverts.IGetHomeAdvertsListForServer(Adverts.DataType_Img, Adverts.AdPosition_HomePage));
		// adList is private, so it is read by reflection; renaming the field breaks this line at
		// run time, not at compile time.
		List<Adverts> shown = ReflectionHelpers.getField(home, "adList");
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery1);
		// the gallery pads the server's adverts to four with built-in ones
		assertEquals(Math.max(4, fromServer.size()), gallery.getAdapter().getCount());
		// Only the server's entries are compared, because any entries past them are the built-in
		// padding, which the server knows nothing of.
		for (int i = 0; i < fromServer.size(); i++) {
			assertEquals(fromServer.get(i).getImgUrl(), shown.get(i).getImgUrl());
			assertEquals(fromServer.get(i).getLinkUrl(), shown.get(i).getLinkUrl());
		}
	}
}
