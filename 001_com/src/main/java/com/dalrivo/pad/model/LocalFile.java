/*
 * Writes small text files into a directory on external storage and fetches a server time into one
 * of them. Both create methods follow the same steps. They check that external storage is mounted,
 * create the directory and the file when missing, write the content, and return the directory's
 * absolute path. writeTime sends its request on a new thread, so its result appears later in
 * BundleFlag.fileTimePath, and the method itself returns null at once.
 */
package com.dalrivo.pad.model;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LocalFile {
	/**
	 * 
	 * @param filePath 文件的路径
	 * @param fileName 文件的名字
	 * @param content 文件的内容
	 * @return 目录的绝对路径
	 */
	public static String createAndWriteFile(String filePath, String fileName,
			String content) {
		// The file path is filePath + fileName with no separator added, so fileName is expected to
		// begin with "/", as in "/sdcard/dalrivo/imei" + "/time.txt". The directory path is
		// returned even when fileName or content is empty and nothing is written. Null comes back
		// when storage is not mounted, when filePath is empty, or when any step throws.
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) == true) {
				File fDir = new File(filePath);
				File f = null;
				if (!TextUtils.isEmpty(filePath)) {
					if (!fDir.exists()) {
						fDir.mkdirs();
					}
					if (!TextUtils.isEmpty(fileName)) {
						f = new File(filePath + fileName);
						if (!f.exists()) {
							f.createNewFile();
						}
					}
					if (!TextUtils.isEmpty(content) && f != null) {
						// FileOutputStream truncates an existing file, so each call replaces the
						// previous content instead of appending to it.
						fos = new FileOutputStream(f);
						osw = new OutputStreamWriter(fos);
						// Only a file name of exactly "/imei.txt" is written as Base64 text, and
						// Base64.DEFAULT wraps long lines and ends the text with a newline.
						if (fileName.equals("/imei.txt")) {
							byte[] buf = content.getBytes();
							String result = Base64.encodeToString(buf, 0,
									buf.length, Base64.DEFAULT);
							osw.write(result);
						} else {
							osw.write(content);
						}
						osw.close();
					}
					return fDir.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			EUtil.closeQuietly(osw, fos);
		}
		return null;
	}

	/**
	 * 
	 * @param filePath
	 *            文件的路径
	 * @param fileName
	 *            文件的名字
	 * @param content
	 *            文件的内容
	 * @return 目录的绝对路径
	 */
	public static String createAndWriteFileMAC(String filePath,
			String fileName, String content) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) == true) {
				File fDir = new File(filePath);
				File f = null;
				if (!TextUtils.isEmpty(filePath)) {
					if (!fDir.exists()) {
						fDir.mkdirs();
					}
					if (!TextUtils.isEmpty(fileName)) {
						f = new File(filePath + fileName);
						if (!f.exists()) {
							f.createNewFile();
						}
					}
					if (!TextUtils.isEmpty(content) && f != null) {
						fos = new FileOutputStream(f);
						osw = new OutputStreamWriter(fos);
						if (fileName.equals("/macimei.txt")) {
							osw.write(content);
						} else {
							osw.write(content);
						}
						osw.close();
					}
					return fDir.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			EUtil.closeQuietly(osw, fos);
		}
		return null;
	}

	/**
	 * Returns before the request finishes. Callers read the written directory from
	 * BundleFlag.fileTimePath once the thread has stored it, and that field stays unchanged when
	 * the request fails.
	 */
	public static String writeTime() {
		new Thread() {
			public void run() {
				HttpClient hc = new DefaultHttpClient();
				HttpGet request = new HttpGet(
						"http://www.server.example/padVersion/getServerTime.jsp");
				try {
					HttpResponse response = hc.execute(request);
					HttpEntity entity = response.getEntity();
					// The whole body is read, however many chunks it arrives in, and the stream
					// is closed; trim() strips the whitespace around the time.
					String time = EntityUtils.toString(entity, "UTF-8");
					if (time != null) {
						BundleFlag.fileTimePath = LocalFile.createAndWriteFile(
								"/sdcard/dalrivo/imei", "/time.txt", time.trim());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hc.getConnectionManager().shutdown();
				}
			}
		}.start();
		return null;
	}
}
