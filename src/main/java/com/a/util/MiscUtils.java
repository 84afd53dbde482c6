/*
 * Holds static helpers for checking today's date against a target and for moving WebView focus,
 * the delayed one running on AppManager's handler.
 */
package com.a.util;

import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import org.briviro.core.AppManager;

public final class MiscUtils {

	public static final boolean isDateExpired(int year, int month, int day) {
		// The clock is read in a fixed GMT+8 zone, not the device zone.
		Time currentTime = new Time("GMT+8");
		currentTime.setToNow();
		Log.d("isDateExpired?", "Current date is " + currentTime.year + "-"
				+ (currentTime.month + 1) + "-" + currentTime.monthDay
				+ " and target time is " + year + "-" + month + "-" + day);
		// Compares year, then month, then day; Time counts months from 0, so month + 1 matches a
		// 1-based target month, and a target equal to today counts as expired.
		if (year <= currentTime.year) {
			if (year != currentTime.year || month <= currentTime.month + 1) {
				if (year != currentTime.year || month != currentTime.month + 1
						|| day <= currentTime.monthDay) {
					Log.d("isDateExpired?", "Yeah, the date is expired.");
					return true;
				}
			}
		}
		Log.d("isDateExpired?", "Not reach the date.");
		return false;
	}

	/**
	 * 清除WebView的焦点
	 */
	public static final void clearWebViewFocus(WebView webView) {
		webView.clearFocus();
	}

	/**
	 * 延时让WebView获得焦点
	 */
	public static final void requestFocusDelayed(final WebView webView,
			long delay) {
		// Runs on the handler from AppManager after delay ms; the soft keyboard is set hidden even when the
		// view is null or not shown.
		AppManager.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (webView != null && webView.isShown()) {
					webView.requestFocus(View.FOCUS_DOWN);
				}
				AppManager.getActivity().getWindow().setSoftInputMode(
						LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}

		}, delay);
	}
}
