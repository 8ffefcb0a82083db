package com.talritix.plugin.city;

/**
 * 定义接口，当用户触摸到右侧字母列表中的某一个字母时操作的方法
 */
public interface OnTouchingLetterChangedListener {

	/** 用于给滚动栏定义一个逻辑 */
	void onLetterChanged(int touchIndex);

	/** 重置 */
	void onTouchReleased();

}
