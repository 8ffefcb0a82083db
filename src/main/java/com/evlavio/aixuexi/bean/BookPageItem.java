/*
 * Holds one clickable region on a page, parsed from the zuobiao string. setPointInfo stores pixel
 * bounds and also corners as fractions of the picture size. checkIsClickPoint compares a point
 * against those fractions, so setPointInfo must run first. Until it succeeds, all corners stay 0
 * and every point tests false.
 */
package com.evlavio.aixuexi.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class BookPageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	// 教材ID
	public String gid;

	// 教材父ID
	public String qpygid;

	/**
	 * 坐标,由逗号分隔，首尾各带一个括号字符。前两项为左上角坐标，3，4为长和宽。
	 */
	public String zuobiao;

	public String lx;

	public String lstupian;

	// 序号
	public int px;

	public int tzym;

	/** 正文图片Url地址 */
	public String zwurl;

	// 译文图片Url地址
	public String ywurl;

	/**
	 * These region corners are fractions of picture width and height, and stay 0 until
	 * setPointInfo succeeds.
	 */
	private float startPontX;

	private float startPontY;

	private float endPontX;

	private float endPontY;

	/**
	 * These are pixel bounds: right is left plus width, and bottom is top plus height.
	 */
	private int top;

	private int left;

	private int right;

	private int bottom;

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public float getStartPontX() {
		return startPontX;
	}

	public void setStartPontX(float startPontX) {
		this.startPontX = startPontX;
	}

	public float getStartPontY() {
		return startPontY;
	}

	public void setStartPontY(float startPontY) {
		this.startPontY = startPontY;
	}

	public float getEndPontX() {
		return endPontX;
	}

	public void setEndPontX(float endPontX) {
		this.endPontX = endPontX;
	}

	public float getEndPontY() {
		return endPontY;
	}

	public void setEndPontY(float endPontY) {
		this.endPontY = endPontY;
	}

	/**
	 * 判断坐标是否在点读区域内
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean checkIsClickPoint(float x, float y) {
		float minX = getStartPontX();
		float minY = getStartPontY();

		float maxX = getEndPontX();
		float maxY = getEndPontY();

		// The comparisons are strict, so a point exactly on an edge is outside. x and y must be
		// fractions too, for example 0.5 for the middle of the picture.
		if (x > minX && x < maxX && y > minY && y < maxY) {
			return true;
		}

		return false;
	}

	public void setPointInfo(int picWidth, int picHeight) {
		// 第一步，设置点读精灵所在的位置，大小
		String beans = zuobiao;
		if (!TextUtils.isEmpty(beans)) {
			// There must be more than the two bracket characters. The substring then drops the
			// first and last characters whatever they are.
			if (beans.length() > 2) {
				beans = beans.substring(1, beans.length() - 1);

				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;

				// Splits on ASCII or full-width commas and periods. Example: "(10,20,30,40)" gives
				// left 10, top 20, right 40, bottom 60. Items past the fourth are ignored, and a
				// non-integer item throws NumberFormatException.
				String[] pothArr = TextUtils.split(beans, Pattern.compile("[。，.,]"));
				if (pothArr != null && pothArr.length >= 4) {
					left = Integer.parseInt(pothArr[0]);
					top = Integer.parseInt(pothArr[1]);
					right = left + Integer.parseInt(pothArr[2]);
					bottom = top + Integer.parseInt(pothArr[3]);

					setLeft(left);
					setTop(top);
					setRight(right);
					setBottom(bottom);
					// For a 200x100 picture, the example above gives start (0.05, 0.2) and end
					// (0.2, 0.6).
					setStartPontX(divide(left, picWidth));
					setStartPontY(divide(top, picHeight));
					setEndPontX(divide(right, picWidth));
					setEndPontY(divide(bottom, picHeight));
				}
			}
		}
	}

	private float divide(int dividend, int divisor) {
		// Float division: a zero divisor yields infinity or NaN instead of throwing.
		return (float) dividend / (float) divisor;
	}

}
