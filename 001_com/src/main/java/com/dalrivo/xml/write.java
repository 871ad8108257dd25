/*
 * Saves a list of courses, each with lectures and their file entries, as a nested XML document,
 * and reads such a document back. saveTag builds the text by hand, one element per object, while
 * getList walks it with a pull parser and rebuilds the same object tree from the attributes.
 * getList looks up names from xmlBundle, which must match the literal strings saveTag writes.
 * Errors in either direction are printed and logged rather than thrown.
 */
package com.dalrivo.xml;

import android.util.Xml;

import com.dalrivo.Eutil.EUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class write {

	public static void saveTag(List<xmlData> xmlList,String filePath){
			// The whole document goes to a temporary file first, which replaces the old file only
			// once it is complete: a failed save leaves the last complete list in place.
			File file = new File(filePath);
			File tmp = new File(filePath + ".tmp");
			FileOutputStream fos = null;
			try{
				fos = new FileOutputStream(tmp,false);
				fos.write(("<?xml version=\"1.0\"?>"+"\r\n").getBytes("utf-8"));
				fos.write(("<CompleteFileDataCollection xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"+"\r\n").getBytes("utf-8"));
				
				// Nesting is CompleteCourse, LectureList, CompleteLecture, Datas,
				// CompleteFileData; the two wrapper tags carry no attributes and the parser passes
				// over them.
				for (xmlData data : xmlList) {
					fos.write((
							"<CompleteCourse name=\""+escapeAttr(data.getName())+"\""+
							" teacher =\""+escapeAttr(data.getTearcher())+"\""+
							" time =\""+escapeAttr(data.getTime())+"\""+">"
							+"\r\n").getBytes("utf-8"));
					
					fos.write(("<LectureList>").getBytes("utf-8"));
					// getLectureList and getCompleteFileDataList create empty lists when unset, so
					// a course or lecture without children still writes its empty wrapper pair.
					for (CompleteLecture lecture : data.getLectureList()) {
						
						fos.write(("<CompleteLecture lectureNo=\""+escapeAttr(lecture.getLectureID())+"\""+" lectureTitle=\""+escapeAttr(lecture.getLectureTitle())+"\""+">").getBytes("utf-8"));
						fos.write(("<Datas>").getBytes("utf-8"));
						for (CompleteFileData filedata : lecture.getCompleteFileDataList()) {
							fos.write(("<CompleteFileData"+
									" fileId=\""+filedata.getFileID()+"\""+
									" filePath=\""+escapeAttr(filedata.getFilePath())+"\""+
									" endTime=\""+escapeAttr(filedata.getEndTime())+"\""+							
									">").getBytes("utf-8"));
							
							fos.write(("</CompleteFileData>").getBytes("utf-8"));
						}
						fos.write(("</Datas>").getBytes("utf-8"));
						fos.write(("</CompleteLecture>").getBytes("utf-8"));
					}
					fos.write(("</LectureList>").getBytes("utf-8"));
					fos.write(("</CompleteCourse>").getBytes());
				}
				fos.write(("</CompleteFileDataCollection>").getBytes("utf-8"));
				// Closing here flushes every byte before the rename; finally closes the stream
				// again.
				fos.close();
				if (!tmp.renameTo(file)) {
					throw new IOException("cannot replace " + filePath);
				}
			}catch(Exception e){
				e.printStackTrace();
				EUtil.WriteLogL("write.saveTag()-------" + e.toString());
			}finally{
				EUtil.closeQuietly(fos);
				// After a successful rename the temporary name no longer exists, so this only
				// removes a partial file left by a failure.
				tmp.delete();
			}
			
		}
	
	// escapes XML special characters in attribute values; null is written as "null"
	private static String escapeAttr(String value){
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	public InputStream getInputStream(){
		InputStream inputStream = null;
		String xmlPath="";
		try {
			inputStream = new FileInputStream(new File(xmlPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * Keeps one current course, lecture and file entry plus their child lists across events, so it
	 * depends on tags nesting as saveTag writes them. For a course with one lecture of two files:
	 * the course start makes an empty lecture list, the lecture start an empty file list, each
	 * file end adds one entry, the lecture end attaches the two entries and appends the lecture,
	 * and the course end attaches it and appends the course.
	 */
	public static List<xmlData> getList(InputStream inputStream){
		xmlData data = null;
		CompleteLecture lecture=null;
		CompleteFileData fileData=null;
		List<xmlData> CompleteCourseList = new ArrayList<xmlData>();
		List<CompleteLecture> CompLectureList=null;
		List<CompleteFileData> CompleteFileDataList=null;
		XmlPullParser xmlPull = Xml.newPullParser();
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventCode = xmlPull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String xml = xmlPull.getName();// <CompleteCourse>
					// A tag matching none of these branches, such as LectureList, Datas or the
					// root, is passed over.
					if (xml.equals(xmlBundle.CompleteCourse)) {

						data = new xmlData();
						
						// A missing attribute comes back as null; a null that saveTag wrote comes
						// back as the text "null".
						String name=xmlPull.getAttributeValue(null, xmlBundle.CompleteCourse_name);
						data.setName(name);
						String time=xmlPull.getAttributeValue(null, xmlBundle.CompleteCourse_time);
						data.setTime(time);
						data.setTearcher(xmlPull.getAttributeValue(null, xmlBundle.CompleteCourse_tearcher));
						CompLectureList = new ArrayList<CompleteLecture>();
					} 
					else if (xml.equals(xmlBundle.CompleteLecture)) {
						lecture=new CompleteLecture();
						lecture.setLectureID(xmlPull.getAttributeValue(null, xmlBundle.CompleteLecture_LectureNo));
						lecture.setLectureTitle(xmlPull.getAttributeValue(null, xmlBundle.CompleteLecture_LectureTitle));
						CompleteFileDataList=new ArrayList<CompleteFileData>();
						
					}
					else if(xml.equals(xmlBundle.CompleteFileData)){
						fileData= new CompleteFileData();
						// A missing or non-numeric fileId makes parseInt throw, which ends parsing
						// in the catch below.
						fileData.setFileID(Integer.parseInt(xmlPull.getAttributeValue(null, xmlBundle.CompleteFileData_fileId)));
						fileData.setFilePath(xmlPull.getAttributeValue(null, xmlBundle.CompleteFileData_filePath));
						fileData.setEndTime(xmlPull.getAttributeValue(null, xmlBundle.CompleteFileData_EndTime));
					}
					break;
				case XmlPullParser.END_TAG:
					String end_tag = xmlPull.getName();
					if (end_tag.equals(xmlBundle.CompleteCourse)) {
						data.setList(CompLectureList);
						CompleteCourseList.add(data);
					}else if(end_tag.equals(xmlBundle.CompleteLecture)){
						lecture.setCompleteFileDataList(CompleteFileDataList);
						CompLectureList.add(lecture);
					}else if(end_tag.equals(xmlBundle.CompleteFileData)){
						CompleteFileDataList.add(fileData);
					}else if(end_tag.equals("CompleteFileDataCollection")){
						
					}

					break;
				case XmlPullParser.TEXT:
					if (xmlPull.getText().trim().equals("")) {

					} else {
						if (xmlPull.getText() == null) {

						}

					}
					break;
				}
				eventCode = xmlPull.next();
			}
		} catch (Exception e) {
			// After any error the result holds only the courses whose end tag was already reached.
			e.printStackTrace();
		}
		return CompleteCourseList;
	}


}
