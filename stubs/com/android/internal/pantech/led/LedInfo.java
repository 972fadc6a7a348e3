package com.android.internal.pantech.led;

/**
 * Stand-in for the device's LED service: one event for the LED, either a fixed pattern or a
 * table of {duration, 0x00RRGGBB colour} steps.
 */
public class LedInfo {
	public static final int APPID_MIN = 0;
	public static final int APPID_PREVIEW = 1;

	final int mAppId;
	private final int mPattern;
	private final int[][] mTable;
	private final int mFlag;

	public LedInfo(int appId, int pattern) {
		this(appId, pattern, null, 0);
	}

	public LedInfo(int appId, int[][] table, int flag) {
		this(appId, 0, table, flag);
	}

	private LedInfo(int appId, int pattern, int[][] table, int flag) {
		mAppId = appId;
		mPattern = pattern;
		mTable = table;
		mFlag = flag;
	}

	/**
	 * A plain colour name as 0x00RRGGBB, "RG" (red and green in turn) as 0xFFFFFFFE, any other
	 * name as def.
	 */
	public static int convertColorStringToValue(String name, int def) {
		switch (name) {
		case "White":
			return 0x00FFFFFF;
		case "Red":
			return 0x00FF0000;
		case "Yellow":
			return 0x00FFFF00;
		case "Green":
			return 0x0000FF00;
		case "Cyan":
			return 0x0000FFFF;
		case "Blue":
			return 0x000000FF;
		case "Magenta":
			return 0x00FF00FF;
		case "RG":
			return 0xFFFFFFFE;
		default:
			return def;
		}
	}

	@Override
	public String toString() {
		if (mTable == null)
			return "appId=" + mAppId + " pattern=" + mPattern;
		StringBuilder steps = new StringBuilder();
		for (int[] step : mTable)
			steps.append(String.format(" %d:%06X", step[0], step[1]));
		return "appId=" + mAppId + " table=" + steps.toString().trim() + " flag=" + mFlag;
	}
}
