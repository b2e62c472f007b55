/*
 * Starts an endless linear spin on a view, and can stop or clear it. The static field keeps only
 * the latest animation, so stopAnimation cancels just that one.
 */
package com.dratanix.sports.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

	private static Animation rotateanimation;
	
	/**
	 * @param rotate 要转动的角度
	 */
	public static void rotateAnimation(View view,int rotate) {
		// Pivots on the view's centre as measured at call time, turning from 0 to rotate degrees
		// each second.
		rotateanimation = new RotateAnimation(0,rotate,view.getWidth()/2,view.getHeight()/2);
		rotateanimation.setDuration(1000);
		rotateanimation.setRepeatCount(Animation.INFINITE);// 设置动画循环
		rotateanimation.setInterpolator(new LinearInterpolator());// 均匀变化
		view.startAnimation(rotateanimation);
	}
	public static void stopAnimation(){
		if (rotateanimation!=null) {
			rotateanimation.cancel();
		}
	}
	/**
	 * 清除动画
	 */
	public static void clearAnimation(View view) {
		view.clearAnimation();
	}
}
