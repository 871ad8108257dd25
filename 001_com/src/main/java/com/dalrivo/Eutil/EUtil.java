/*
 * Static helpers shared across the app: an append-only error log, one global progress dialog,
 * creation and deletion of files under the app's storage folders, an expiry check for end dates,
 * and a free-space lookup. The file helpers catch their own exceptions and report them through
 * WriteLogL. Callers therefore get a fallback value (false, -1, 0 or the fixed path) instead of an
 * exception. The progress dialog lives in one static field, so showProgressBar and
 * closeProgressBar act on the same dialog whichever activity called them.
 */
package com.dalrivo.Eutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalrivo.data.BundleFlag;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

/**
 * 工具类：错误日志、进度框、文件、日期
 * 
 */
public class EUtil {
	/** 错误日志 */
	public static final String LOG_FILE = "/sdcard/dalrivo/log/error.txt";
	/** 已下载课程的信息文件 */
	public static final String VIDEO_INFO_FILE = "/sdcard/dalrivo/videoinfo/mediainfo.txt";
	/** 视频默认保存位置 */
	private static final String VIDEO_DIR = "/sdcard/dalrivo/video";

	/**
	 * The dialog currently shown by showProgressBar, or null; closeProgressBar and a failed show
	 * both reset it to null.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * 写错误日志，每条一行，前面是时间。任何线程都可调用，不抛异常。
	 * @param msg 日志内容
	 */
	public static synchronized void WriteLogL(String msg) {
		Writer writer = null;
		try {
			File file = new File(LOG_FILE);
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Passing true opens the file in append mode, so each call adds one line after the
			// existing content and creates the file if it is missing.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(DateTime.getCurrDateHaveMS() + " " + msg + "\n");
		} catch (Exception e) {
			// A write failure goes only to logcat, so logging never throws to its caller.
			Log.e("EUtil", "WriteLogL: " + msg, e);
		} finally {
			closeQuietly(writer);
		}
	}

	/**
	 * 关闭流和文件，跳过null，不抛异常（出错或已关闭时用）
	 */
	public static void closeQuietly(Closeable... streams) {
		for (Closeable c : streams) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 显示进度框（全局只有一个，再次调用先关闭旧的）
	 * @param context 界面
	 * @param msg 文字
	 */
	public static void showProgressBar(Context context, String msg) {
		// Closing first keeps at most one dialog referenced; a finishing activity then gets no new
		// dialog, and the field stays null.
		closeProgressBar();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			progressDialog = null;
			Log.e("EUtil", "showProgressBar", e);
		}
	}

	/**
	 * 关闭进度框，没有显示时什么也不做
	 */
	public static void closeProgressBar() {
		if (progressDialog == null) {
			return;
		}
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			// 界面已经关闭
		}
		// Cleared even when dismiss threw, so the next show starts from a clean state.
		progressDialog = null;
	}

	/**
	 * 确保已下载课程的信息文件存在
	 * @return 信息文件的完整路径 /sdcard/dalrivo/videoinfo/mediainfo.txt
	 */
	public static String createFile() {
		try {
			File file = new File(VIDEO_INFO_FILE);
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// createNewFile leaves an existing file untouched; any failure is only logged and the
			// path is returned anyway, so callers cannot assume the file exists.
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			WriteLogL("EUtil.createFile()-------" + e.toString());
		}
		return VIDEO_INFO_FILE;
	}

	/**
	 * 删除文件，不抛异常
	 * @param path 完整路径，或视频目录（BundleFlag.saveVideo）下的文件名
	 * @return 文件已删除
	 */
	public static boolean deleteFile(String path) {
		try {
			if (path == null || path.trim().length() == 0) {
				return false;
			}
			File file = new File(path);
			// A relative name is resolved against BundleFlag.saveVideo, or the default video
			// folder when that is null; for example "a.mp4" becomes that folder plus "/a.mp4".
			if (!file.isAbsolute()) {
				String dir = BundleFlag.saveVideo == null ? VIDEO_DIR : BundleFlag.saveVideo;
				file = new File(dir, path);
			}
			// isFile makes directories and missing paths return false without any delete attempt.
			return file.isFile() && file.delete();
		} catch (Exception e) {
			WriteLogL("EUtil.deleteFile()-------" + e.toString());
			return false;
		}
	}

	/**
	 * 判断是否已过期（yyyy-MM-dd 当天有效到当天结束，或 yyyy-MM-dd HH:mm:ss）
	 * @param date 结束时间
	 * @return 1 已过期，0 未过期，-1 无法解析
	 */
	public static int compare_date(String date) {
		try {
			if (date == null) {
				return -1;
			}
			date = date.trim();
			Date now = new Date();
			// Text of 10 characters or fewer skips this branch; longer text is tried first as a
			// full date and time.
			if (date.length() > 10 && DateTime.isValidDate(date, "yyyy-MM-dd HH:mm:ss")) {
				Date end = DateTime.stringToDate(date, "yyyy-MM-dd HH:mm:ss");
				return end.before(now) ? 1 : 0;
			}
			if (DateTime.isValidDate(date, "yyyy-MM-dd")) {
				// 结束日的第二天0点起过期
				Date end = DateTime.getNextDate(DateTime.stringToDate(date, "yyyy-MM-dd"), 1);
				// At the exact boundary instant this branch returns 1, while the date-and-time
				// branch above returns 0 because before(now) is false.
				return end.after(now) ? 0 : 1;
			}
		} catch (Exception e) {
			WriteLogL("EUtil.compare_date()-------" + e.toString());
		}
		return -1;
	}

	/**
	 * sd卡剩余空间
	 * @return 剩余空间，单位MB
	 */
	public static int getFreeSize() {
		try {
			// The fixed card path is tried first; the platform's external storage directory is
			// used only when that path does not exist.
			File dir = new File("/sdcard");
			if (!dir.exists()) {
				dir = Environment.getExternalStorageDirectory();
			}
			// Integer division truncates; for example 1,572,864,000 usable bytes / 1024 / 1024 =
			// 1500 MB, and a result above Integer.MAX_VALUE is capped before the int cast.
			long mb = dir.getUsableSpace() / 1024 / 1024;
			return mb > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) mb;
		} catch (Exception e) {
			WriteLogL("EUtil.getFreeSize()-------" + e.toString());
			return 0;
		}
	}
}
