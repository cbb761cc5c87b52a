/*
 * Runs two view operations, removing a global layout listener and setting a background. Each goes
 * through the API 16 method on Jelly Bean or later and through the deprecated older method below
 * it; a null argument makes either call a no-op.
 */
package cn.soltetro.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {
	@SuppressWarnings("deprecation")
	public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (observer == null || listener == null) {
			return;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			removeLayoutListenerLegacy(observer, listener);
		} else {
			removeLayoutListenerApi16(observer, listener);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void removeLayoutListenerApi16(final ViewTreeObserver observer,
			final ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}
	
	@SuppressWarnings("deprecation")
	private static void removeLayoutListenerLegacy(final ViewTreeObserver observer,
			final ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeGlobalOnLayoutListener(listener);
	}
	
	@SuppressWarnings("deprecation")
	public static void setBackground(View v, Drawable d) {
		if (v == null || d == null) {
			return;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundLegacy(v, d);
		} else {
			setBackgroundApi16(v, d);
		}
	}
	
	/**
	 * Reached only from setBackground's version check, so setBackground never runs below API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setBackgroundApi16(View v, Drawable d) {
		v.setBackground(d);
	}
	
	/**
	 * Before API 16 the deprecated setBackgroundDrawable is the only choice, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	private static void setBackgroundLegacy(View v, Drawable d) {
		v.setBackgroundDrawable(d);
	}
}
