/*
 * Round-trips a download index through write.saveTag and write.getList. Two xmlData courses are
 * built: the first holds one CompleteLecture, which holds one CompleteFileData, and the second
 * holds none. They are saved to a temporary file and parsed back from a stream over it. The read
 * list must keep both courses in order, with their fields intact and zero lectures for the second.
 */
package com.dalrivo.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteTest {

	/** the download index keeps courses, lectures and files through a save and a reload, quotes and all */
	@Test
	public void saveTagThenGetListKeepsTheIndex() throws Exception {
		CompleteFileData file = new CompleteFileData();
		file.setFileID(7);
		file.setFilePath("c1_l2_w3.mp4");
		file.setEndTime("2099-01-01");
		CompleteLecture lecture = new CompleteLecture();
		lecture.setLectureID("12");
		// The title holds a double quote, an ampersand and angle brackets; the assertion on the
		// read title requires all of them to come back exactly as they were written.
		lecture.setLectureTitle("第一讲 \"函数\" & <图像>");
		lecture.getCompleteFileDataList().add(file);
		xmlData course = new xmlData();
		course.setName("高一数学");
		course.setTearcher("王老师");
		course.setTime("2099-01-01");
		course.getLectureList().add(lecture);
		xmlData empty = new xmlData();
		empty.setName("空课程");
		List<xmlData> list = new ArrayList<xmlData>();
		list.add(course);
		list.add(empty);

		File index = File.createTempFile("mediainfo", ".txt");
		index.deleteOnExit();
		write.saveTag(list, index.getPath());
		FileInputStream in = new FileInputStream(index);
		List<xmlData> read = write.getList(in);
		in.close();

		assertEquals(2, read.size());
		assertEquals("高一数学", read.get(0).getName());
		assertEquals("王老师", read.get(0).getTearcher());
		CompleteLecture readLecture = read.get(0).getList().get(0);
		assertEquals("12", readLecture.getLectureID());
		assertEquals("第一讲 \"函数\" & <图像>", readLecture.getLectureTitle());
		assertEquals(7, readLecture.getCompleteFileDataList().get(0).getFileID());
		assertEquals("c1_l2_w3.mp4", readLecture.getCompleteFileDataList().get(0).getFilePath());
		assertEquals(0, read.get(1).getList().size());
	}
}
