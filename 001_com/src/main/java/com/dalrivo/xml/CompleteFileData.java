/*
 * Holder for one saved file entry: its integer id, path and end time, read and written as
 * attributes of a CompleteFileData element.
 */
package com.dalrivo.xml;

public class CompleteFileData{
	private String EndTime;
	private String FilePath;
	private int fileID;

	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public int getFileID() {
		return fileID;
	}
	public void setFileID(int fileID) {
		this.fileID = fileID;
	}
}
