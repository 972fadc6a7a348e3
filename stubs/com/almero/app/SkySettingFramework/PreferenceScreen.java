package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the settings host's preference framework: an entry that opens its android:fragment
 * with its <extra> values as arguments (see SettingsPreferenceFragment2.onPreferenceTreeClick).
 */
public class PreferenceScreen extends Preference {

	public PreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
