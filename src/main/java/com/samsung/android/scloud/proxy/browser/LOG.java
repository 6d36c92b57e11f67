/*
 * Wraps android.util.Log so that i, d, v, w and e print only when bLogEnabled is set, which comes
 * from BuildConfig.DEBUG, while f always writes at info level.
 */
package com.samsung.android.scloud.proxy.browser;

import android.util.Log;

public class LOG {

	/**
	 * This is private and static with no setter, so it is fixed when the class loads.
	 */
	private static boolean bLogEnabled = BuildConfig.DEBUG;
	
	public static void i(String tag, String msg) {
		
		if (bLogEnabled) Log.i(tag, msg);
		
	}
	
	public static void d(String tag, String msg) {
		
		if (bLogEnabled) Log.d(tag, msg);
		
	}
	
	public static void v(String tag, String msg) {
		
		if (bLogEnabled) Log.v(tag, msg);
		
	}
	
	public static void w(String tag, String msg) {
		
		if (bLogEnabled) Log.w(tag, msg);
		
	}
	
	public static void e(String tag, String msg) {
		
		if (bLogEnabled) Log.e(tag, msg);
		
	}
	
	// use this function for force printing
	public static void f(String tag, String msg) {
		Log.i(tag, msg);
	}

}
