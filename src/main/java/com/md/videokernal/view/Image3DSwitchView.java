/*
 * A plain FrameLayout that has the two-argument constructor layout inflation calls and adds no
 * behaviour of its own.
 */
package com.md.videokernal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 详情页的图片切换控件；ViewDataManager 只声明了它的字段。
 */
public class Image3DSwitchView extends FrameLayout {

	public Image3DSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
