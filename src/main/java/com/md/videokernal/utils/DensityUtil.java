/*
 * Converts dp to pixels, rounding; for example, 8 dp at density 2.75 gives 22 px.
 */
package com.md.videokernal.utils;

import android.content.Context;

public class DensityUtil {

	/** dp 转 px：dp 乘以屏幕密度，四舍五入 **/
	public static int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}
}
