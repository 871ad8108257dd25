/*
 * Reads screen size from an activity's display metrics; getPadwhPX fetches them again on every
 * call, so its width*height text follows the activity's current configuration.
 */
package com.dalrivo.pad.model;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕像素、密度
 * 
 */
public class DensityUtil {
	private DisplayMetrics dm;

	public DensityUtil(Activity activity) {
		dm = activity.getResources().getDisplayMetrics();
	}

	/**
	 * 屏幕宽高（像素），如 "1024*768"
	 */
	public static String getPadwhPX(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}
}
