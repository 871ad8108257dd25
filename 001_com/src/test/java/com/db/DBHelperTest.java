/*
 * Drives DBHelper's upload table on Robolectric's application context. Rows added through
 * insertUpload are counted by getNotFinish, selectCourseDownStatus and getUpload, and removed
 * either by file name or by row id. The helper comes from getInstance and is closed after each
 * test.
 */
package com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalrivo.UploadData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	private long insert(String file, int state) {
		UploadData data = new UploadData();
		data.setCourseFileDatFilePath(file);
		data.setCourseId("5");
		data.setCourserLectureID("51");
		data.state = state;
		return db.insertUpload(data);
	}

	/** the download table: a finished row leaves the not-finished query, a row goes by its file name */
	@Test
	public void uploadRowsFollowTheirState() {
		long first = insert("a.mp4", 3);
		long second = insert("b.mp4", 3);
		// Only the first row is marked finished, so getNotFinish must hold exactly the second row,
		// whose insert id is checked against column 0.
		db.updateState(first, DBAdapter.finish);

		Cursor notFinished = db.getNotFinish();
		assertEquals(1, notFinished.getCount());
		notFinished.moveToFirst();
		assertEquals(second, notFinished.getLong(0));
		notFinished.close();

		Cursor lecture = db.selectCourseDownStatus("5", "51");
		assertEquals(2, lecture.getCount());
		lecture.close();

		assertTrue(db.deleteDomnUpload("a.mp4"));
		// A second delete of the same file name finds no row and gives false.
		assertFalse(db.deleteDomnUpload("a.mp4"));
		assertTrue(db.deleteUpload(second));
		assertEquals(0, db.getUpload().getCount());
	}
}
