/*
 * Holds one course-file transfer: its course and lecture details as strings, its id, progress,
 * state and sizes, and the two Runnables that run the transfer and measure its speed. Worker code
 * adds bytes through append while readers poll getDownloadSize, and both lock the same instance,
 * so the running total stays consistent across threads. getUrl/setUrl and
 * getDownloadUrl/setDownloadUrl read and write the same field. As a Parcelable, the object is
 * flattened field by field in one fixed order, leaving out the two Runnables.
 */
package com.dalrivo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UploadData implements Serializable, Parcelable{
	
	public String txtStatus;//文件上传的状态
	public String downloadUrl;//下载url
	public String downLoadSourceTile;//下载的名称
	public String CourserEndTime;//课程结束时间
	public String CourserTeacher;//下载课程的老师名称
	public String CouuserTitle;//下载课程的名字
	public String CourserLectureID;//课程节id
	public String CourseFileDatFilePath;//课程dat文件的路径地址
	public String CourserLectureJie;//哪一节课
	public String CourserLectureName;//哪一节课的节名称
	public String CourseId; //课程id
	public String CourseLectureNo;//哪一节课
	
	/**
	 * Stored as a long and written to the parcel as a long, but setId takes an int and widens it.
	 */
	public long id; //下载的id
	public Runnable thread;//下载所用的线程
	public Runnable threadSpeed;//网速检测所用的线程
	public int progress;//下载进度
	public int state; //下载状态
	public int totleLength;//文件总大小
	/**
	 * Starts at 0 and grows through append: two appends of 4096 and 1024 leave 5120.
	 */
	public int  downloadSize = 0;//总共下载的文件大小
	
	
	public String getTxtStatus() {
		return txtStatus;
	}
	public void setTxtStatus(String txtStatus) {
		this.txtStatus = txtStatus;
	}
	/**
	 * Synchronized because += is a read, add and write; two workers adding at once could otherwise
	 * lose one increment. A negative increase lowers the total, and past Integer.MAX_VALUE the int
	 * wraps negative.
	 */
	public synchronized void append(int increase) {
		downloadSize+=increase;
	}
	
	
	/**
	 * Alias of getDownloadUrl; both return downloadUrl.
	 */
	public String getUrl() {
		return downloadUrl;
	}
	public void setUrl(String url) {
		this.downloadUrl = url;
	}
	public long getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Runnable getThread() {
		return thread;
	}
	public void setThread(Runnable thread) {
		this.thread = thread;
	}
	public Runnable getThreadSpeed() {
		return threadSpeed;
	}
	public void setThreadSpeed(Runnable threadSpeed) {
		this.threadSpeed = threadSpeed;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getTotleLength() {
		return totleLength;
	}
	public void setTotleLength(int totleLength) {
		this.totleLength = totleLength;
	}
	/**
	 * Locks the same monitor as append, so a reader on another thread sees the latest total rather
	 * than a stale value.
	 */
	public synchronized int getDownloadSize() {
		return downloadSize;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getDownLoadSourceTile() {
		return downLoadSourceTile;
	}
	public void setDownLoadSourceTile(String downLoadSourceTile) {
		this.downLoadSourceTile = downLoadSourceTile;
	}
	public String getCourserEndTime() {
		return CourserEndTime;
	}
	public void setCourserEndTime(String courserEndTime) {
		CourserEndTime = courserEndTime;
	}
	public String getCourserTeacher() {
		return CourserTeacher;
	}
	public void setCourserTeacher(String courserTeacher) {
		CourserTeacher = courserTeacher;
	}
	public String getCouuserTitle() {
		return CouuserTitle;
	}
	public void setCouuserTitle(String couuserTitle) {
		CouuserTitle = couuserTitle;
	}
	public String getCourserLectureID() {
		return CourserLectureID;
	}
	public void setCourserLectureID(String courserLectureID) {
		CourserLectureID = courserLectureID;
	}
	public String getCourseFileDatFilePath() {
		return CourseFileDatFilePath;
	}
	public void setCourseFileDatFilePath(String courseFileDatFilePath) {
		CourseFileDatFilePath = courseFileDatFilePath;
	}
	public String getCourserLectureJie() {
		return CourserLectureJie;
	}
	public void setCourserLectureJie(String courserLectureJie) {
		CourserLectureJie = courserLectureJie;
	}
	public String getCourserLectureName() {
		return CourserLectureName;
	}
	public void setCourserLectureName(String courserLectureName) {
		CourserLectureName = courserLectureName;
	}
	public String getCourseId() {
		return CourseId;
	}
	public void setCourseId(String courseId) {
		CourseId = courseId;
	}
	public String getCourseLectureNo() {
		return CourseLectureNo;
	}
	public void setCourseLectureNo(String courseLectureNo) {
		CourseLectureNo = courseLectureNo;
	}

	// Parcelable：传给下载服务时只带数据，不带thread/threadSpeed
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}
	/**
	 * Writes twelve strings, one long and four ints in exactly the sequence createFromParcel reads
	 * them back. A new field must go in at the same position in both methods, or every later value
	 * is read into the wrong field.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(txtStatus);
		out.writeString(downloadUrl);
		out.writeString(downLoadSourceTile);
		out.writeString(CourserEndTime);
		out.writeString(CourserTeacher);
		out.writeString(CouuserTitle);
		out.writeString(CourserLectureID);
		out.writeString(CourseFileDatFilePath);
		out.writeString(CourserLectureJie);
		out.writeString(CourserLectureName);
		out.writeString(CourseId);
		out.writeString(CourseLectureNo);
		out.writeLong(id);
		out.writeInt(progress);
		out.writeInt(state);
		out.writeInt(totleLength);
		out.writeInt(downloadSize);
	}
	/**
	 * Android looks up this static CREATOR to rebuild instances. Because it starts from the
	 * default constructor, thread and threadSpeed are null on the rebuilt copy.
	 */
	public static final Parcelable.Creator<UploadData> CREATOR = new Parcelable.Creator<UploadData>() {
		public UploadData createFromParcel(Parcel in) {
			UploadData d = new UploadData();
			d.txtStatus = in.readString();
			d.downloadUrl = in.readString();
			d.downLoadSourceTile = in.readString();
			d.CourserEndTime = in.readString();
			d.CourserTeacher = in.readString();
			d.CouuserTitle = in.readString();
			d.CourserLectureID = in.readString();
			d.CourseFileDatFilePath = in.readString();
			d.CourserLectureJie = in.readString();
			d.CourserLectureName = in.readString();
			d.CourseId = in.readString();
			d.CourseLectureNo = in.readString();
			d.id = in.readLong();
			d.progress = in.readInt();
			d.state = in.readInt();
			d.totleLength = in.readInt();
			// Assigned directly rather than through append, since the new object is not yet shared
			// with any other thread.
			d.downloadSize = in.readInt();
			return d;
		}
		// Returns an array of the requested length filled with nulls.
		public UploadData[] newArray(int size) {
			return new UploadData[size];
		}
	};
	

	


}
