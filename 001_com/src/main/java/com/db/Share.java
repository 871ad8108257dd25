/*
 * Static helpers persist small settings in private SharedPreferences, each value in its own
 * preferences file under a key of the same name. Every getter falls back to a default when nothing
 * was saved: an empty string for text values and 0 for the position. saveUserPwd stores only a
 * salted PBKDF2 digest of the password, and getUserPwd returns that digest string unchanged.
 */
package com.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Share {
	public static void saveConfiguration(Context mContext, String shortcut) {
		SharedPreferences sp = mContext.getSharedPreferences("jhzx",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("jhzx", shortcut);
		editor.commit(); // 不要漏掉此步骤
	}

	public static String isConfiguration(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("jhzx",
				Context.MODE_PRIVATE);
		String con = sp.getString("jhzx", "");
		return con;
	}

	/* 保存位置信息 */
	public static void savePosition(Context mContext, int position) {
		Log.i("tavv", "position" + position);
		SharedPreferences sp = mContext.getSharedPreferences("jhzxpos",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("jhzxpos", position);
		editor.commit();
	}

	// 获得位置信息
	public static int getPostion(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("jhzxpos",
				Context.MODE_PRIVATE);
		int pas = sp.getInt("jhzxpos", 0);
		return pas;
	}
	
	//用于保存用户登录手机号或者邮箱
	public static void saveUserLoginMobile(Context mContext, String  loginmobile) {
		SharedPreferences sp = mContext.getSharedPreferences("usermobile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("usermobile", loginmobile);
		editor.commit();
	}
	
	//获得用户登录手机号或者邮箱
		public static String getUserLoginMobile(Context mContext) {
			SharedPreferences sp = mContext.getSharedPreferences("usermobile",
					Context.MODE_PRIVATE);
			
			return sp.getString("usermobile", "");
		}
		
		
		//用于保存用户登录原密码：只存加盐的摘要（PBKDF2，"盐:摘要"），不存明文
		public static void saveUserPwd(Context mContext, String  loginpwd) {
			SharedPreferences sp = mContext.getSharedPreferences("userpwd",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// A new random salt is drawn on every save, so saving the same password twice stores
			// different strings. To check a password, read the salt back from before the colon and
			// recompute the digest.
			editor.putString("userpwd", pwdDigest(loginpwd));
			editor.commit();
		}
		
		private static String pwdDigest(String pwd) {
			try {
				// With a 16-byte salt, 10000 iterations and a 256-bit key, the result is 32 hex
				// digits of salt, a colon, then 64 hex digits of hash: 97 characters in all.
				byte[] salt = new byte[16];
				new SecureRandom().nextBytes(salt);
				byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
						.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
				return hex(salt) + ":" + hex(hash);
			} catch (Exception e) {
				// On any failure, such as the algorithm being unavailable, an empty string is
				// stored, which is the same value getUserPwd returns when nothing was saved.
				return "";
			}
		}
		
		private static String hex(byte[] bytes) {
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits. A negative byte is formatted as its
				// unsigned value, so -1 becomes ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		
		//获得用户登录密码的摘要（"盐:摘要"）
			public static String getUserPwd(Context mContext) {
				SharedPreferences sp = mContext.getSharedPreferences("userpwd",
						Context.MODE_PRIVATE);
				
				return sp.getString("userpwd", "");
			}
			
			
			/* 保存更新时间信息 */
			public static void saveNoticeTime(Context mContext, String  noticTime) {
				Log.i("tavv", "position" + noticTime);
				SharedPreferences sp = mContext.getSharedPreferences("noticeTime",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("noticeTime", noticTime);
				editor.commit();
			}

			// 获得更新时间信息
			public static String getNoticeTime(Context mContext) {
				SharedPreferences sp = mContext.getSharedPreferences("noticeTime",
						Context.MODE_PRIVATE);
				return sp.getString("noticeTime", "");
			}
}
