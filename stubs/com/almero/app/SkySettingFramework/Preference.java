package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the settings host's preference framework: its rows are Android preferences.
 */
public class Preference extends android.preference.Preference {

	public Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
