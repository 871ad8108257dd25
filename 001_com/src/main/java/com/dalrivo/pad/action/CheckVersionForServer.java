/*
 * Talks to a SOAP-style web service through NetTool.absRequestWs at serverResoure.getServerUrl(5)
 * to fetch the newest version, report login details and read notices, and drives the in-app
 * update. tipUpload compares the server's JSON reply with the local version and shows a dialog
 * whose confirm button calls downAPK. downAPK copies the package on a worker thread into the app's
 * files directory while a progress dialog counts bytes, then down and update close the dialog and
 * open the installer. The fields progressDialog and apkName are set by downAPK and read later by
 * down, update and the failure path, so those calls only work after a downAPK.
 */
package com.dalrivo.pad.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionForServer {

	/**
	 * Created fresh by each downAPK call and shared with the worker thread, which updates it and
	 * dismisses it on success (via down) or failure.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Last path segment of the download URL. The same name is used to write the file, to build the
	 * installer URI and to delete a partial download.
	 */
	private String apkName = "";

	/**
	 * 检查版本 并返回给定版本信息 成功，失败请处理版本号
	 */
	public String checkVersion() {
		// Both filters are sent empty. The raw reply string is returned unparsed, for tipUpload to
		// read.
		ArrayList<BasicNameValuePair> properties = new ArrayList<BasicNameValuePair>();
		properties.add(new BasicNameValuePair("updateType", ""));
		properties.add(new BasicNameValuePair("ctrlCode", ""));
		String returnString = NetTool.absRequestWs("IgetNewVersion", properties,
				serverResoure.getServerUrl(5), "urn:IgetNewVersion");
		return returnString;
	}

	public String setPadLogVersion(String studnetId, String jhVersion, String adVersion,
			String systeminfo,String isWify,String is3G) {
		ArrayList<BasicNameValuePair> properties = new ArrayList<BasicNameValuePair>();
		properties.add(new BasicNameValuePair("studnetId", studnetId));
		properties.add(new BasicNameValuePair("jhVersion", jhVersion));
		properties.add(new BasicNameValuePair("adVersion", adVersion));
		properties.add(new BasicNameValuePair("systeminfo", systeminfo));
		// The isWify argument is sent under the key "isWifi". The other keys match the parameter
		// names as written.
		properties.add(new BasicNameValuePair("isWifi", isWify));
		properties.add(new BasicNameValuePair("is3G", is3G));
		
		String returnString = NetTool.absRequestWs("IgetPadLoginLog", properties,
				serverResoure.getServerUrl(5), "urn:IgetPadLoginLog");
		return returnString;
	}
	public String getNoticeInfo(String createdTime) {
		ArrayList<BasicNameValuePair> properties = new ArrayList<BasicNameValuePair>();
		properties.add(new BasicNameValuePair("createdTime", createdTime));
		// The notice type is fixed at "2". Only createdTime comes from the caller.
		properties.add(new BasicNameValuePair("type", "2"));
		String returnString = NetTool.absRequestWs("IGetPADNoticeInfo", properties,
				serverResoure.getServerUrl(5), "urn:IGetPADNoticeInfo");
		return returnString;
		 
	}
	/**
	 * 下载apk文件
	 */
	public void downAPK(final String url,final Activity act) {
		progressDialog = new ProgressDialog(act);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog
				.setTitle(act
						.getResources()
						.getString(R.string.checkversion_downapk_downloading));
		progressDialog.setMessage(act.getResources().getString(
				R.string.checkversion_downapk_waiting));
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
		Log.i("msg","apkName:"+ apkName);
		// Network and file I/O run off the UI thread. The dialog was shown beforehand, on the
		// calling thread.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					// 只有200的回复才是安装包，错误页不能当作安装包保存
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// The reported content length sets the bar's maximum, so the byte count below
					// fills it.
					progressDialog.setMax((int) length);
					is = entity.getContent();
					if (is != null) {

						// 安装包存在本应用自己的目录里，别的应用不能改写
						File file = new File(act.getFilesDir(), apkName);

						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies in 1024-byte chunks. The progress value is the running total of
						// bytes written, not a percentage.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;

							progressDialog.setProgress(count);

						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// 安装程序要能读取
					new File(act.getFilesDir(), apkName).setReadable(true, false);
					// Reached only after the whole body has been written and the stream closed.
					down(act);

				} catch (Exception e) {

					e.printStackTrace();
					// 下载失败：关掉进度框，删掉不完整的文件，告诉用户
					progressDialog.dismiss();
					// Removes the partly written file by the same name from the files directory,
					// so no broken package is left behind.
					act.deleteFile(apkName);
					// This code runs on the worker thread, so the toast is posted to the UI
					// thread.
					act.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(act, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					EUtil.closeQuietly(is, fileOutputStream);
					// Runs on success and on failure, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}

			}
		}.start();
	}

	/**
	 * 下载完成后关闭对话框 并开始更新程序
	 */
	private void down(Activity act) {
		progressDialog.dismiss();
		update(act);

	}

	/**
	 * 更新程序
	 */
	private void update(Activity act) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(act.getFilesDir(),
						apkName)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	/**
	 * 版本比较
	 */
	public void tipUpload(final Activity act,final String response, String lVersion) {
		try {
			final JSONObject object = new JSONObject(response);
			// 服务器版本号
			String rVersion = object.getString("versionId");
			// 是否强制升级
			String updateType = object.getString("updateType");
			Log.i("tag", "rVersion" + rVersion + "lVersion" + lVersion);
			// A plain string comparison, so any difference triggers the prompt, including a server
			// version lower than the local one. For example, "1.9" against "1.10" prompts.
			if (!(lVersion.equals(rVersion))) {
				// "1" means a forced update: a dialog that cannot be cancelled and has only a
				// confirm button. Any other value gives an optional dialog with Cancel.
				if ("1".equals(updateType)) {
					new AlertDialog.Builder(act)
							.setCancelable(false)
							.setTitle(act.getResources().getString(R.string.checkversion_update))
							.setMessage(
									act.getResources()
											.getString(R.string.checkversion_update_info_1))
							.setPositiveButton(
									act.getResources()
											.getString(R.string.Ensure),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											try {
												// The url key is read only when the button is
												// pressed. If it is missing, the error is printed
												// and nothing downloads.
												downAPK(object.getString("url"),act);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}).create().show();
				} else {
					new AlertDialog.Builder(act)
							.setTitle(
									act.getResources()
											.getString(R.string.checkversion_update))
							.setMessage(
									act.getResources()
											.getString(R.string.checkversion_update_info_2))
							.setPositiveButton(
									act.getResources()
											.getString(R.string.Ensure),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											try {
												downAPK(object.getString("url"),act);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									})
							.setNegativeButton(
									act.getResources()
											.getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									}).create().show();
				}
			}
		} catch (Exception e) {
			// Bad JSON, a missing versionId or updateType, or a null lVersion all end here, and no
			// dialog is shown.
			e.printStackTrace();
		}
	}

}
