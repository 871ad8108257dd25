/*
 * Toggles a TextView by its current line limit: a limit above three collapses it to three lines,
 * and a limit of three or fewer expands it to unlimited.
 */
package com.dalrivo.pad.model;

import android.widget.TextView;

/**
 * 界面工具类
 * 
 */
public class ViewUtils {
	/** 收起时显示的行数 */
	private static final int COLLAPSED_LINES = 3;

	/**
	 * 展开/收起文字：收起时最多显示3行，展开时全部显示
	 */
	public static void expandTextView(TextView textView) {
		if (textView.getMaxLines() > COLLAPSED_LINES) {
			textView.setMaxLines(COLLAPSED_LINES);
		} else {
			textView.setMaxLines(Integer.MAX_VALUE);
		}
	}
}
