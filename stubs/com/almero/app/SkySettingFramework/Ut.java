package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the settings host's framework helper.
 */
public class Ut {
	private static final String TAG = "SkySetting";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * A context of the given package, whose resources the plug-in's screens use; null when the
	 * package is not installed.
	 */
	public static Context getPackageContext(Context context, String packageName) {
		try {
			return context.createPackageContext(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			log("getPackageContext() : " + e);
			return null;
		}
	}
}
