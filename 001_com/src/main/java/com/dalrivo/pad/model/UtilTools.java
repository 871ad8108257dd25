/*
 * Collects Android helpers for activities: network and Wi-Fi queries, device identifiers, PNG
 * bitmap storage, toasts, a free-space check before a download, Chinese numerals for an integer,
 * and a code taken from a page URL. The instance methods take the calling Activity or Context to
 * reach system services. The static storage helpers share getSDPath as the root, both for reading
 * bitmaps and for writing them.
 */
package com.dalrivo.pad.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.activity.BreakOffWifiActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UtilTools {
	// 获取wifi的Mac地址信息
	public String getMacAddress(final Activity act) {
		WifiManager wifi = (WifiManager) act
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Starts BreakOffWifiActivity and then finishes the caller, so the current screen is removed
	 * from the back stack.
	 */
	public void gotoDefault(final Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, BreakOffWifiActivity.class);
		act.startActivity(intent);
		act.finish();
	}

	// 获取网络连接的状态
	public String isLinkNet(final Activity act) {
		// Returns "isLink" when an active network is available, and null otherwise, including when
		// the lookup throws.
		String str = null;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) act
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				str = "isLink";
			}
		} catch (Exception e) {
		}
		return str;
	}

	// 获取“设备识别码”
	public String getAndroid_Id(final Activity act) {
		String android_id = Settings.Secure.getString(
				act.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

	/**
	 * 判断是否有外存卡
	 * 
	 * @return
	 */
	public static boolean isHaveSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getSDPath(){
		String sdDir = null;
		if (isHaveSdcard()) {
			sdDir = Environment.getExternalStorageDirectory().toString();

		}
		return sdDir;
	}

	public static Bitmap getBitmapFromSD(String path) throws IOException {
		Bitmap bit = null;
		if ((path != null) && (!"".equals(path))) {
			// The path is relative to the storage root and gets ".png" appended, so "dalrivo/logo"
			// reads "<root>/dalrivo/logo.png". That is the file saveBitmapToSD writes for path
			// "dalrivo/" and name "logo". Returns null for an empty path, a missing file or data
			// that fails to decode.
			String newBitName = path + ".png";
			String pathFileName = getSDPath()
					+ "/" + newBitName;
			File f = new File(pathFileName);

			if ((f != null) && (f.exists())) {
				FileInputStream fin = new FileInputStream(f);
				BufferedInputStream bin = new BufferedInputStream(fin);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] temp = new byte[8 * 1024];
				int len;
				while ((len = bin.read(temp)) != -1) {
					bos.write(temp, 0, len);
				}
				temp = bos.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				bit = BitmapFactory.decodeByteArray(temp, 0, temp.length,
						options);
				fin.close();
				bin.close();
				bos.close();
				if (bit != null) {
					System.out.println("读取应用欢迎图片成功！！");
				}
			}
		}
		return bit;
	}

	/*
	 * 把 Bitmap 保存到 SD 卡上去。
	 */
	public static synchronized void saveBitmapToSD(String path, String fileName,
			Bitmap bm) throws IOException {
		if ((fileName != null)
				&& (!"".equals(fileName))
				&& (bm != null) && (isHaveSdcard())) {
			// path is joined to the file name with no separator, so it must end with "/". The
			// directory is not created here, and createNewFile throws IOException when it is
			// missing.
			String tempPath = getSDPath()
					+ "/" + path;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
			byte[] bitmapByteArray = os.toByteArray();
			String newBitName = fileName + ".png";
			File bitmapFile = new File(tempPath + newBitName);
			bitmapFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(bitmapFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(bitmapByteArray);
			bos.flush();
			bos.close();
			fos.close();
			os.close();
		}
	}
	// 获取网络连接的状态
	public String getNetState(final Context mContext) {
		String netState = "";
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = manager.getActiveNetworkInfo();
		// 无可用网络时没有 NetworkInfo
		if (netinfo == null) {
			return netState;
		}
		String type = netinfo.getTypeName();
		if (type.equalsIgnoreCase("WIFI")) {
			netState = "WIFI";
		} else if (type.equalsIgnoreCase("MOBILE")) {
			netState = "MOBILE";
		}
		return netState;
	}
	
	/**
	 * Expects a non-negative num. Each digit is written with its unit, and the regexes then tidy
	 * the zeros. For 105 the loop gives "一百零十五", and the first rule turns it into "一百零五". For 10,
	 * "一十零" loses its leading "一" and its trailing "零", leaving "十".
	 */
	public String numToUpper(int num) {
		String[] UNITS = { "", "十", "百", "千", "万",
				"十", "百", "千", "亿", "十",
				"百", "千" };
		String[] NUMS = { "零", "一", "二", "三", "四",
				"五", "六", "七", "八", "九" };
		String result = "";
		// The digit at place i, counted from the right, is (int)(num / 10^i) % 10, and UNITS[i] is
		// its place value. A non-negative int has at most ten digits, so the twelve units are
		// enough.
		for (int i = (String.valueOf(num)).length() - 1; i >= 0; i--) {
			result += NUMS[((int) (num / Math.pow(10.0D, i)) % 10)]
					+ UNITS[i];
		}
		result = result.replaceAll("零[十, 百, 千]", "零");
		result = result.replaceAll("零+", "零");
		result = result.replaceAll("零([万, 亿])", "$1");
		result = result.replaceAll("亿万", "亿");
		if (result.startsWith("一十")) {
			result = result.substring(1);
		}
		if (result.endsWith("零")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	
	public void IsFullSpace(final String strDownLoad,final Activity act) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The free size is compared in megabytes. The remote size is only checked when fewer
			// than 400 MB are free, and the toast appears when the download would leave under 200
			// MB. For example, 350 MB free minus a 180 MB file leaves 170 MB, which triggers it.
			int freeDisk = EUtil.getFreeSize();
			if (freeDisk < 400) {
				try {
					URL myFileUrl = null;
					try {
						// A malformed URL leaves myFileUrl null, and openConnection then throws a
						// NullPointerException that only the outer catch handles.
						myFileUrl = new URL(strDownLoad);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

					try {
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						conn.connect();
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// getContentLength returns -1 when the server sends no length, and
							// that counts as 0 MB in the check below.
							int file_size = conn.getContentLength();// 文件大小
							if (freeDisk - file_size / 1024 / 1024 < 200) {// 剩余空间（MB）不足时提示
								Toast.makeText(act, "空间不足",
										Toast.LENGTH_SHORT).show();
							}
						}
						conn.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void toastShow(Activity act,String info){
		Toast toast = Toast.makeText(act, info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // 此方法控制显示图位置
		toast.show();
	}
	
	//获取二方码
	public String getTwoCode(String uriData){
		// Returns the text between the last "_" and the character before the last "html", which
		// skips the dot, so "course_ab12.html" yields "ab12". Without "_" the text starts at index
		// 0, and without "html" the substring call throws.
		if(StringUtil.isEmpty(uriData)){
			return "";
		}
		String courseCode = "";
		// 获取code
		int index = uriData.lastIndexOf("_");
		int lastIndex = uriData.lastIndexOf("html");
		courseCode = uriData.substring(index+1,lastIndex-1);
		System.out.print("courseCode======"+courseCode);
		return courseCode;
	}
}
