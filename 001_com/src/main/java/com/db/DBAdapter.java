/*
 * Defines and creates the local SQLite database that tracks video downloads: one table whose
 * column names and state codes are public constants that DBHelper reads. SQLiteOpenHelper calls
 * onCreate on the first open and onUpgrade when DATABASE_VERSION is higher than the stored
 * version. An upgrade discards every row and rebuilds the table.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter extends SQLiteOpenHelper{
	// 数据库名称
	public static final String DATABASE_NAME = "JH";

	// 数据库版本
	public static final int DATABASE_VERSION = 3;

	// 删除表
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	// 创建表
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";


	/**
	 * 上传表
	 */
	public static final String UPLOAD_TABLE_NAME = "upload";
	/**
	 * The autoincrement row key used by DBHelper's update and delete calls. It is separate from
	 * the video id kept in the id column.
	 */
	public static final String UPLOAD_KEY = "_id";
	public static final String UPLOAD_ID = "id";   //视频id
	public static final String UPLOAD_DOWNLOADURL = "downloadUrl"; //视频下载路径
	public static final String UPLOAD_TOTLELENGTH = "totlelength";   //视频总大小
	public static final String UPLOAD_TITLE = "title";   //视频标题
	public static final String UPLOAD_FILEPATH = "filepath";   //视频在本地的路径
	public static final String UPLOAD_PROGRESS = "progress";   //视频下载进度
	public static final String UPLOAD_EDNTIME = "endTime";   //视频过期时间
	public static final String UPLOAD_STATE = "state" ;  //下载状态
	public static final String DOWNLOADSIZE = "downloadSize" ; //下载大小
	public static final String UPLOAD_LECTUREJie = "lecturejie"; //讲次
	public static final String UPLOAD_CourserLectureID ="lectureID"; //讲次id
	public static final String UPLOAD_CourserLectureName = "lecturename"; //讲次名称
	public static final String UPLOAD_CourserID = "courseID"; //专辑id
	public static final String UPLOAD_TEARCHER = "tearcher"; ///老师名称



	/**
	 * Codes for the state column. DBHelper.getNotFinish treats every value except finish (4) as
	 * unfinished.
	 */
	public static final int upload = 1; //下载
	public static final int normal = 2; //等待
	public static final int pause = 3; //暂停
	public static final int finish = 4; //完成



	/**
	 * 构造方法
	 */
	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createUploadSQL());
	}

	/**
	 * 当版本号发生变化是重新创建表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come before onCreate, because onCreate uses CREATE TABLE IF NOT EXISTS and
		// would otherwise leave the old table and schema in place.
		db.execSQL("DROP TABLE IF EXISTS " + UPLOAD_TABLE_NAME);
		onCreate(db);

	}


	/**
	 * Builds the CREATE statement by concatenation, so the first column renders as "_id integer
	 * primary key autoincrement,". Only the last column has no trailing comma, so a new column
	 * must go before downloadSize or the comma must be moved.
	 */
	private String createUploadSQL() {
		StringBuilder sql = new StringBuilder();
		sql.append(CREATE_TABLE);
		sql.append(UPLOAD_TABLE_NAME);
		sql.append("(");
		sql.append(UPLOAD_KEY).append(" integer primary key autoincrement,");
		sql.append(UPLOAD_ID).append(" integer ,");
		sql.append(UPLOAD_TITLE).append(" text ,");
		sql.append(UPLOAD_DOWNLOADURL).append(" text ,");
		sql.append(UPLOAD_TOTLELENGTH).append(" integer ,");
		sql.append(UPLOAD_FILEPATH).append(" text ,");
		sql.append(UPLOAD_CourserLectureName).append(" text ,");
		sql.append(UPLOAD_CourserLectureID).append(" text ,");
		sql.append(UPLOAD_CourserID).append(" text ,");
		sql.append(UPLOAD_TEARCHER).append(" text ,");
		sql.append(UPLOAD_LECTUREJie).append(" text ,");
		sql.append(UPLOAD_EDNTIME).append(" text ,");
		sql.append(UPLOAD_PROGRESS).append(" integer ,");
		sql.append(UPLOAD_STATE).append(" integer ,");
		sql.append(DOWNLOADSIZE).append(" integer ");

		sql.append(")");
		return sql.toString();
	}
}
