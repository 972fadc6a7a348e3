package com.almero.app.SkySettingFramework;

import com.android.internal.pantech.led.LedManager;

/**
 * Stand-in for the settings host's activity that shows the plug-in's fragments. On the phone the
 * system serves the "led" service; here the activity holds the one LedManager.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

	private final LedManager mLedManager = new LedManager();

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return fragmentName.startsWith("com.almero.app.LEDSettings.");
	}

	@Override
	public Object getSystemService(String name) {
		if ("led".equals(name))
			return mLedManager;
		return super.getSystemService(name);
	}
}
