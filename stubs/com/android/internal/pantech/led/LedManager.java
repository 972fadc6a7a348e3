package com.android.internal.pantech.led;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the device's LED service: keeps the events that are lit, one per appId, and logs
 * each change under the tag LedManager, so a run can see what the LED shows.
 */
public class LedManager {
	private static final String TAG = "LedManager";

	private final Map<Integer, LedInfo> mLit = new TreeMap<Integer, LedInfo>();

	public void postEvent(LedInfo info, int flags) {
		mLit.put(info.mAppId, info);
		Log.i(TAG, "post " + info + " lit=" + mLit.values());
	}

	public void removeEvent(int appId) {
		LedInfo info = mLit.remove(appId);
		Log.i(TAG, "remove appId=" + appId + (info == null ? " (not lit)" : "") + " lit=" + mLit.values());
	}
}
