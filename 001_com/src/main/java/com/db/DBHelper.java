/*
 * A single shared wrapper around DBAdapter runs all reads and writes on the upload table.
 * getInstance creates the instance and opens a writable database before returning it, so every
 * query method can use db directly. close tears the helper down and clears the instance, and the
 * next getInstance then builds and opens a new one. Query methods return raw Cursors for the
 * caller to read and close, and changes report the new row id or whether any row was affected.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivo.UploadData;

public class DBHelper {

	private DBAdapter dbAdapter;
	private Context context;
	/**
	 * The handle every query uses. openWriteable or openReadable sets it, and whichever ran last
	 * decides which handle the methods use.
	 */
	private SQLiteDatabase db;
	private static DBHelper adapterInstance;
	
	// 构造方法
	private DBHelper(Context ctx) {
		this.context = ctx;
		this.dbAdapter = new DBAdapter(context);
	}
	
	// 单例模式
	public static synchronized DBHelper getInstance(Context ctx) {
		// Only the first caller's Context is kept. Later calls return the same instance whatever
		// context they pass.
		if (adapterInstance == null) {
			adapterInstance = new DBHelper(ctx);
			adapterInstance.openWriteable();
		}
		
		return adapterInstance;
	}


	// 初始化可写的数据库
	public void openWriteable() throws SQLException {
		db = dbAdapter.getWritableDatabase();
	}
	

	// 初始化可读的数据库
	public void openReadable() throws SQLException {
		db = dbAdapter.getReadableDatabase();
	}
	


	// 关闭数据库
	public void close() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
			// Clearing the static reference lets the next getInstance build a new helper, since
			// this one has no adapter left to reopen.
			adapterInstance = null;
		}
		
	}
	
	/**
	 * 插 入一条长传信息 通用方法
	 * 
	 * @param uploadDate
	 * @return
	 */
	public long insertUpload(UploadData uploadDate){

		// 实例化一个初始值对象
		ContentValues initialValues = new ContentValues();
		// 插入数据
		initialValues.put(DBAdapter.UPLOAD_ID,  Long.valueOf(uploadDate.id));
		// Each column is filled from the matching UploadData field. insert then returns the new
		// _id, or -1 when SQLite rejects the row.
		initialValues.put(DBAdapter.UPLOAD_TITLE, uploadDate.getCouuserTitle());
		initialValues.put(DBAdapter.UPLOAD_DOWNLOADURL, uploadDate.getDownloadUrl());
		initialValues.put(DBAdapter.UPLOAD_TOTLELENGTH, Integer.valueOf(uploadDate.getTotleLength()));
		initialValues.put(DBAdapter.UPLOAD_FILEPATH,uploadDate.getCourseFileDatFilePath());
		initialValues.put(DBAdapter.UPLOAD_STATE,Integer.valueOf(uploadDate.state));
		initialValues.put(DBAdapter.DOWNLOADSIZE, Integer.valueOf(uploadDate.downloadSize));
		initialValues.put(DBAdapter.UPLOAD_LECTUREJie,  uploadDate.getCourserLectureJie());
		initialValues.put(DBAdapter.UPLOAD_CourserLectureID, uploadDate.getCourserLectureID());
		initialValues.put(DBAdapter.UPLOAD_CourserID, uploadDate.getCourseId());
		initialValues.put(DBAdapter.UPLOAD_CourserLectureName, uploadDate.getCourserLectureName());
		initialValues.put(DBAdapter.UPLOAD_TEARCHER, uploadDate.getCourserTeacher());
		initialValues.put(DBAdapter.UPLOAD_EDNTIME, uploadDate.getCourserEndTime());
		initialValues.put(DBAdapter.UPLOAD_PROGRESS, Integer.valueOf(uploadDate.progress));
		// 插入下载数据
		return db.insert(DBAdapter.UPLOAD_TABLE_NAME, null, initialValues);

	}
	
	/**
	 * 查询所有未完成的上传视频
	 * @return
	 */
	public Cursor getNotFinish(){

		// Selects rows whose state is anything but finish (4), so downloading, waiting and paused
		// rows all come back.
		Cursor c = db.query(DBAdapter.UPLOAD_TABLE_NAME,new String[] {
				DBAdapter.UPLOAD_KEY, DBAdapter.UPLOAD_ID, DBAdapter.UPLOAD_TITLE,
				DBAdapter.UPLOAD_DOWNLOADURL,DBAdapter.DOWNLOADSIZE, DBAdapter.UPLOAD_TOTLELENGTH, DBAdapter.UPLOAD_FILEPATH,DBAdapter.UPLOAD_PROGRESS,DBAdapter.UPLOAD_STATE,DBAdapter.UPLOAD_LECTUREJie,
				DBAdapter.UPLOAD_CourserLectureID,DBAdapter.UPLOAD_CourserLectureID,
				DBAdapter.UPLOAD_CourserID,DBAdapter.UPLOAD_CourserID,DBAdapter.UPLOAD_TEARCHER,DBAdapter.UPLOAD_CourserLectureName,
				DBAdapter.UPLOAD_EDNTIME },"state!= "+DBAdapter.finish,null, null, null, null);
		return c;
	}


/**
 * 清空所有下载完成视频	
 * @return
 */
	public boolean clearFinishUpload() { 
		// Rows are removed when their progress equals 100, whatever their state column says.
		return db.delete(DBAdapter.UPLOAD_TABLE_NAME,DBAdapter.UPLOAD_PROGRESS +"= 100", null) > 0; 
		} 

	/**
	 * 删除一条下载
	 * @param id
	 * @return
	 */
	public boolean deleteUpload(long id) { 
		// Deletes by the autoincrement _id key, not the video id, and returns true only if a row
		// was removed.
		return db.delete(DBAdapter.UPLOAD_TABLE_NAME, DBAdapter.UPLOAD_KEY + "=" + id, null) > 0; 
		} 

	/**
	 * 根据文件路径删除一条数据
	 * @param url
	 * @return
	 */
	public boolean deleteDomnUpload(String url) { 
		return db.delete(DBAdapter.UPLOAD_TABLE_NAME, DBAdapter.UPLOAD_FILEPATH + "=?", new String[] {String.valueOf(url)}) > 0; 
		} 
	
	/**
	 * 根据Id跟新状态
	 * @param _id
	 * @param state
	 */
	public void updateState(long _id, int state){
		ContentValues updateValue = new ContentValues();
		updateValue.put(DBAdapter.UPLOAD_STATE, state);
		
		db.update(DBAdapter.UPLOAD_TABLE_NAME, updateValue, DBAdapter.UPLOAD_KEY+"=" + _id, null);
	}
	
	/**
	 * 根据Id跟新总长度
	 * @param _id
	 * @param TOTLELENGTH
	 */
	public void updateTotleLength(long _id, String TOTLELENGTH){
		ContentValues updateValue = new ContentValues();
		// The text is stored into an integer-typed column, where SQLite's type affinity turns
		// numeric text such as "1024" into an integer.
		updateValue.put(DBAdapter.UPLOAD_TOTLELENGTH, TOTLELENGTH);
		
		db.update(DBAdapter.UPLOAD_TABLE_NAME, updateValue, DBAdapter.UPLOAD_KEY+"=" + _id, null);
	}

	/**
	 * 查询全部
	 * 
	 * @return
	 */
	public Cursor getUpload() {
		Cursor c = db.query(DBAdapter.UPLOAD_TABLE_NAME,null, null, null, null, null, null);
		// 返回所有
		return c;

	}
	
	/**
	 * 
	 * 根据状态来获取
	 */
	public Cursor getUploadStatus(int state){
		Cursor c = db.rawQuery("select * from " + DBAdapter.UPLOAD_TABLE_NAME + " where " + DBAdapter.UPLOAD_STATE + " = "+state+"", null);
		return c;
	}
	
	/**
	 * 
	 * 根据Id和状态来获取
	 */
	public Cursor getSate(int faId,int state){
		// Both conditions must hold, and _id is the primary key, so the cursor has at most one
		// row.
		Cursor c = db.rawQuery("select * from " + DBAdapter.UPLOAD_TABLE_NAME + " where " + DBAdapter.UPLOAD_KEY + " = "+faId+" and "+DBAdapter.UPLOAD_STATE +" = " +state + "", null);
		return c;
	}
	
	
	
	/**
	 * 获取对应讲次下载信息
	 * @return
	 */
	public Cursor selectCourseDownStatus(String courserId, String courserLectureID){
		String[] selectionArg = {courserId, courserLectureID}; 
		// Bound arguments match the course and lecture ids as text. Zero rows means that lecture
		// has no download record.
		Cursor c = db.query(DBAdapter.UPLOAD_TABLE_NAME,null,
				DBAdapter.UPLOAD_CourserID+"=?" +" and " + DBAdapter.UPLOAD_CourserLectureID + "=?" , selectionArg, null, null, null);
		return c;
	}
}
