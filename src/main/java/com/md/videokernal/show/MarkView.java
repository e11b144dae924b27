/*
 * Draws a row of square dots, one per image, each 8 dp with a 4 dp margin on every side; setMark
 * colours the chosen dot orange and the rest light grey.
 */
package com.md.videokernal.show;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.md.videokernal.utils.DensityUtil;

/**
 * 轮播图下方的指示点：每张图一个点，当前图的点是另一种颜色。
 */
public class MarkView extends LinearLayout {

	private static final int COLOR_MARK = Color.LTGRAY;

	private static final int COLOR_CURRENT_MARK = Color.rgb(255, 140, 0);

	public MarkView(Context context, int count) {
		super(context);
		int size = DensityUtil.dip2px(context, 8f);
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(new View(context), params);
		}
		// Starts with the first dot marked; an index outside 0 to count-1 leaves every dot grey.
		setMark(0);
	}

	/** 标出第 index 张图 **/
	public void setMark(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == index ? COLOR_CURRENT_MARK : COLOR_MARK);
		}
	}
}
